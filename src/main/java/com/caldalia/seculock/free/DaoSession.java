/*
 * A greenDAO session that builds and registers the DAOs for Profile and AndroidApplication over
 * one SQLiteDatabase. Each DAO gets its own clone of the shared config, with an identity scope of
 * the requested type. This lets clear empty both entity caches without touching the database.
 */
package com.caldalia.seculock.free;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** 
 * Holds the DAOs for the Profile and AndroidApplication entities.
 */
public class DaoSession extends AbstractDaoSession {

    private final ProfileDao profileDao;
    private final DaoConfig profileDaoConfig;

    private final AndroidApplicationDao androidApplicationDao;
    private final DaoConfig androidApplicationDaoConfig;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session. The map must hold
        // both DAO classes, or get returns null and clone throws.
        profileDaoConfig = daoConfigMap.get(ProfileDao.class).clone();
        profileDaoConfig.initIdentityScope(type);

        androidApplicationDaoConfig = daoConfigMap.get(AndroidApplicationDao.class).clone();
        androidApplicationDaoConfig.initIdentityScope(type);

        profileDao = new ProfileDao(profileDaoConfig, this);
        androidApplicationDao = new AndroidApplicationDao(androidApplicationDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-level calls on an entity
        // resolve the right DAO.
        registerDao(Profile.class, profileDao);
        registerDao(AndroidApplication.class, androidApplicationDao);
    }
    
    public void clear() {
        profileDaoConfig.getIdentityScope().clear();
        androidApplicationDaoConfig.getIdentityScope().clear();
    }

    public ProfileDao getProfileDao() {
        return profileDao;
    }

    public AndroidApplicationDao getAndroidApplicationDao() {
        return androidApplicationDao;
    }

}

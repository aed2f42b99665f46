/*
 * Stores and reads the per-profile list of apps through the greenDAO session that DaoSessionHelper
 * returns for the given context. Each method fetches the AndroidApplicationDao afresh, so the
 * repository holds no data of its own. Rows are tied to a profile only by their profile id, which
 * callers such as the boot receiver get from ProfileRepository.getSelectedProfileId.
 */
package com.caldalia.seculock.free.datalayer;

import android.content.Context;

import com.caldalia.seculock.free.AndroidApplication;
import com.caldalia.seculock.free.AndroidApplicationDao;
import com.caldalia.seculock.free.util.DaoSessionHelper;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;

public class AndroidApplicationRepository {
	private static AndroidApplicationRepository instance = null;
	
	/**
	 * Lazily creates the shared instance on first call; the class has no fields, so the instance
	 * carries no state.
	 */
	public static AndroidApplicationRepository getInstance(){
		if(instance == null){
			instance = new AndroidApplicationRepository();
		}
		return instance;
	}
	
	public ArrayList<AndroidApplication> getAndroidApplicationListByProfile(Context context, long profileId){
		AndroidApplicationDao androidApplicationListDao = DaoSessionHelper.getDaoSession(context).getAndroidApplicationDao();
		// Matches rows whose profile id equals the given id; an id that no row carries gives an
		// empty list.
		Query query = androidApplicationListDao.queryBuilder().where(AndroidApplicationDao.Properties.ProfileId.eq(String.valueOf(profileId))).build();
		return (ArrayList<AndroidApplication>) query.list();
	}

    public long addAndroidApplication(Context context, long profileId, String applicationName, String applicationPackage, String applicationDescription){
        AndroidApplicationDao androidApplicationDao = DaoSessionHelper.getDaoSession(context).getAndroidApplicationDao();
        AndroidApplication androidApplication = new AndroidApplication();
        androidApplication.setProfileId(profileId);
        androidApplication.setApplicationName(applicationName);
        androidApplication.setApplicationPackage(applicationPackage);
        androidApplication.setApplicationDescription(applicationDescription);
        // insert returns the row id the DAO assigned, which is the key deleteAndroidApplication
        // expects.
        return androidApplicationDao.insert(androidApplication);
    }

    public void deleteAndroidApplication(Context context, long androidApplicationId){
        AndroidApplicationDao androidApplicationDao = DaoSessionHelper.getDaoSession(context).getAndroidApplicationDao();
        // Removes the row by its primary key, the value returned from addAndroidApplication.
        androidApplicationDao.deleteByKey(androidApplicationId);
    }
}

package com.caldalia.seculock.free;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ANDROID_APPLICATION.
*/
public class AndroidApplicationDao extends AbstractDao<AndroidApplication, Long> {

    public static final String TABLENAME = "ANDROID_APPLICATION";

    /**
     * Properties of entity AndroidApplication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProfileId = new Property(1, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property ApplicationName = new Property(2, String.class, "applicationName", false, "APPLICATION_NAME");
        public final static Property ApplicationPackage = new Property(3, String.class, "applicationPackage", false, "APPLICATION_PACKAGE");
        public final static Property ApplicationDescription = new Property(4, String.class, "applicationDescription", false, "APPLICATION_DESCRIPTION");
    };


    public AndroidApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ANDROID_APPLICATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROFILE_ID' INTEGER," + // 1: profileId
                "'APPLICATION_NAME' TEXT," + // 2: applicationName
                "'APPLICATION_PACKAGE' TEXT," + // 3: applicationPackage
                "'APPLICATION_DESCRIPTION' TEXT);"); // 4: applicationDescription
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AndroidApplication entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long profileId = entity.getProfileId();
        if (profileId != null) {
            stmt.bindLong(2, profileId);
        }
 
        String applicationName = entity.getApplicationName();
        if (applicationName != null) {
            stmt.bindString(3, applicationName);
        }
 
        String applicationPackage = entity.getApplicationPackage();
        if (applicationPackage != null) {
            stmt.bindString(4, applicationPackage);
        }
 
        String applicationDescription = entity.getApplicationDescription();
        if (applicationDescription != null) {
            stmt.bindString(5, applicationDescription);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AndroidApplication readEntity(Cursor cursor, int offset) {
        AndroidApplication entity = new AndroidApplication( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // profileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // applicationName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // applicationPackage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // applicationDescription
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AndroidApplication entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProfileId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setApplicationName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApplicationPackage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setApplicationDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AndroidApplication entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AndroidApplication entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

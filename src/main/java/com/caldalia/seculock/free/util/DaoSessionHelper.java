/*
 * Lazily opens the seculock_db database and hands every caller one shared session built on it, so
 * only the first call's Context is used to open the database.
 */
package com.caldalia.seculock.free.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.caldalia.seculock.free.DaoMaster;
import com.caldalia.seculock.free.DaoSession;

/**
 * Helper class for running Database session.
 */
public class DaoSessionHelper {

    private static final String     DB_NAME = "seculock_db";
    private static DaoMaster.OpenHelper openHelper;
    private static SQLiteDatabase   sqliteDatabase;
    private static DaoMaster        daoMaster;

    /**
     * Stays null until the first getDaoSession call; once set, later calls return it unchanged.
     */
    public static DaoSession daoSession;

    public static DaoSession getDaoSession(Context ctx){
        if(daoSession == null) {
            //初始化DAO，开启数据库
            openHelper = new DaoMaster.OpenHelper(ctx,
                    DB_NAME, null) {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Keeps the stored profiles and their apps: only missing tables are created.
                    DaoMaster.createAllTables(db, true);
                }
            };
            // Opening writable creates the database on first use, or runs onUpgrade when the
            // stored schema version is older.
            sqliteDatabase = openHelper.getWritableDatabase();

            daoMaster = new DaoMaster(sqliteDatabase);
            // The session is built once and reused for the life of the process.
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

}

/*
 * Sets up the greenDAO schema for the video cache database at schema version 6, with two DAO
 * classes, VideoCacheTaskDao and M3u8TsSubTaskDao. The master registers both DAO classes so that
 * every session built by newSession gets a DAO configuration for each of them. The nested open
 * helpers create both tables on a fresh database and add columns when an older database is
 * upgraded. Sessions share the master's database handle and config map, so the master must be
 * built over an open database before any session is requested.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class VideoCacheDaoMaster extends AbstractDaoMaster {
   
    public VideoCacheDaoMaster(SQLiteDatabase db) {
        // 6 is the schema version this master reports, and the upgrade steps in
        // VideoCacheUpgradeHelper go up to the same number.
        super(db, 6);
        registerDaoClass(VideoCacheTaskDao.class);
        registerDaoClass(M3u8TsSubTaskDao.class);
    }

    @Override
    public VideoCacheDaoSession newSession() {
        // The no-argument form uses session-wide identity scope, so an entity loaded twice in one
        // session comes back as the same object.
        return new VideoCacheDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new VideoCacheDaoSession(db, type, daoConfigMap);
    }

    /**
     * Abstract because onUpgrade is left to subclasses; onCreate builds both tables with
     * ifNotExists set to false, so it relies on SQLiteOpenHelper calling it only for a database
     * that has no schema yet.
     */
    public static abstract class VideoCacheOpenHelper extends SQLiteOpenHelper {

        public VideoCacheOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
         }

        @Override
        public void onCreate(SQLiteDatabase db) {
            VideoCacheTaskDao.createTable(db, false);
            M3u8TsSubTaskDao.createTable(db, false);
        }
    }
    
    
    public static class VideoCacheUpgradeHelper extends VideoCacheOpenHelper {
        
        public VideoCacheUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }
        
        // Adds the columns introduced by each schema version after the old one
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The checks are separate ifs, not else-if, so the steps chain: a version-2 database
            // receives all four blocks in order, while a version-4 one runs only the COOKIE and
            // REFERER steps.
            if (oldVersion < 3) {
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_URL TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_HASH TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_DOWNLOAD_DIR TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add EXT TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add PROGRESS INTEGER ");
            }
            if (oldVersion < 4) {
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_FAST_SAVE INTEGER ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_DOWNLOAD_URL TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_UID TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_FID TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add PID INTEGER ");
            }
            if (oldVersion < 5) {
                db.execSQL("alter table VIDEO_CACHE_TASK add COOKIE TEXT ");
            }
            if (oldVersion < 6) {
                db.execSQL("alter table VIDEO_CACHE_TASK add REFERER TEXT ");
            }
        }
        
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades keep the existing schema
        }
        
    }
   
}

package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class M3U8FileDaoMaster extends AbstractDaoMaster {

    public M3U8FileDaoMaster(SQLiteDatabase db) {
        super(db, 1);
        registerDaoClass(M3U8FileDataDao.class);
    }

    @Override
    public M3U8FileDaoSession newSession() {
        // Default sessions use session-scoped identity caching.
        return new M3U8FileDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new M3U8FileDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the table on a new database. The table is rebuilt from the file index, so on a
     * version change it is dropped and made again rather than migrated.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            M3U8FileDataDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            M3U8FileDataDao.dropTable(db, true);
            onCreate(db);
        }
    }
}

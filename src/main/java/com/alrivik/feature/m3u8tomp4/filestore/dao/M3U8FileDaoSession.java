/*
 * Builds one greenDAO session over an open SQLite database for the m3u8 file table. The session
 * gets its own copy of the table's DAO config, with an identity scope of the requested type, and
 * owns the single M3U8FileDataDao it creates. The config map passed in must already hold an entry
 * for M3U8FileDataDao, or the clone call fails.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class M3U8FileDaoSession extends AbstractDaoSession {

    /**
     * Created once per session; every call to getM3U8FileDataDao returns this same instance.
     */
    private final M3U8FileDataDao m3U8FileDataDao;

    public M3U8FileDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned, so every session gets its own identity scope.
        DaoConfig m3U8FileDataDaoConfig = daoConfigMap.get(M3U8FileDataDao.class).clone();
        m3U8FileDataDaoConfig.initIdentityScope(type);

        m3U8FileDataDao = new M3U8FileDataDao(m3U8FileDataDaoConfig, this);

        // Registering maps the entity class to this DAO, so the session's generic entity calls for
        // M3U8FileData go through it.
        registerDao(M3U8FileData.class, m3U8FileDataDao);
    }

    public M3U8FileDataDao getM3U8FileDataDao() {
        return m3U8FileDataDao;
    }
}

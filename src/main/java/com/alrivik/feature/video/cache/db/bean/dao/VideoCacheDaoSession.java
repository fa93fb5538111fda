/*
 * Holds one DAO instance per entity for a session built by VideoCacheDaoMaster. The constructor
 * clones each registered DaoConfig before setting its identity scope, so sessions opened with
 * different scope types do not share identity caches through the master's map. It then registers
 * each DAO against its entity class, so the session's generic entity methods can find it.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import cachetask.M3u8TsSubTask;
import videotask.VideoCacheTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class VideoCacheDaoSession extends AbstractDaoSession {

    private final VideoCacheTaskDao videoCacheTaskDao;
    private final M3u8TsSubTaskDao m3u8TsSubTaskDao;

    public VideoCacheDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null here, and the clone call then throws, if the master did not register
        // this DAO class.
        DaoConfig videoCacheTaskDaoConfig = daoConfigMap.get(VideoCacheTaskDao.class).clone();
        videoCacheTaskDaoConfig.initIdentityScope(type);

        DaoConfig m3u8TsSubTaskDaoConfig = daoConfigMap.get(M3u8TsSubTaskDao.class).clone();
        m3u8TsSubTaskDaoConfig.initIdentityScope(type);

        videoCacheTaskDao = new VideoCacheTaskDao(videoCacheTaskDaoConfig, this);
        m3u8TsSubTaskDao = new M3u8TsSubTaskDao(m3u8TsSubTaskDaoConfig, this);

        registerDao(VideoCacheTask.class, videoCacheTaskDao);
        registerDao(M3u8TsSubTask.class, m3u8TsSubTaskDao);
    }

    public M3u8TsSubTaskDao getM3u8TsSubTaskDao() {
        return m3u8TsSubTaskDao;
    }

    public VideoCacheTaskDao getVideoCacheTaskDao() {
        return videoCacheTaskDao;
    }
}

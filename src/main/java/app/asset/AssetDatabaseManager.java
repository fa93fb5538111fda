/*
 * Holds one process-wide Room AssetDatabase, built on the first getInstance() call through a
 * lazily loaded holder class, and hands out that database's asset DAO.
 */
package app.asset;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.veltatix.base.utils.AppUtils;
import com.veltatix.editor.common.asset.db.AssetDatabase;

public class AssetDatabaseManager {
    private AssetDatabase database;

    AssetDatabaseManager() {
        RoomDatabase.Builder<AssetDatabase> builder = Room.databaseBuilder(AppUtils.getApp(), AssetDatabase.class, "nv_asset_database");
        builder.a();
        database = builder.build();
    }

    public static AssetDatabaseManager getInstance() {
        return SingletonHolder.instance;
    }

    public AssetDao getAssetDao() {
        return database.getAssetDao();
    }

    private static final class SingletonHolder {
        /**
         * Class initialization runs once, on the first access from getInstance(), so the database
         * is built exactly once.
         */
        private static AssetDatabaseManager instance = new AssetDatabaseManager();
    }
}

package app.asset;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.f_2;

/**
 * Binds only the id, which is the primary key.
 */
class AssetDeleteAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public String b() {
        // A null id deletes nothing, because "= NULL" never matches.
        return "DELETE FROM `AssetEntity` WHERE `id` = ?";
    }

    @Override
    public void bind(f_2 statement, Object entity) {
        AssetEntity value = (AssetEntity) entity;
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getId());
        }
    }

    public AssetDeleteAdapter(RoomDatabase database) {
        super(database);
    }
}

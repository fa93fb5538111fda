/*
 * Gives Room the DELETE statement for AssetEntity and binds each entity's id as its only
 * parameter, so deletion matches on the primary key alone.
 */
package app.asset;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AssetDeleteAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public String createQuery() {
        return "DELETE FROM `AssetEntity` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Any object other than an AssetEntity fails here with ClassCastException.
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

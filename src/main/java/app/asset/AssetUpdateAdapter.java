/*
 * Gives Room the UPDATE OR ABORT statement for AssetEntity, which rewrites every column of the row
 * whose id equals the entity's id. Placeholders 1 to 13 carry the new values in column order, and
 * placeholder 14 carries the id for the WHERE clause. Both come from the same getId() call, so the
 * id column is rewritten to itself. An entity whose id was changed therefore matches no row
 * instead of renaming one.
 */
package app.asset;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AssetUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public String createQuery() {
        return "UPDATE OR ABORT `AssetEntity` SET `id` = ?,`name` = ?,`type` = ?,`packageId` = ?,`assetPath` = ?,`licPath` = ?,`coverPath` = ?,`version` = ?,`supportedAspectRatio` = ?,`defaultAspectRatio` = ?,`ratioFlag` = ?,`isPostPackage` = ?,`extended` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Indices start at 1 and must stay in step with the SET list in createQuery, followed by
        // the WHERE key.
        AssetEntity value = (AssetEntity) entity;
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getId());
        }
        if (value.getName() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getName());
        }
        statement.bindLong(3, value.getType());
        if (value.getPackageId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getPackageId());
        }
        if (value.getAssetPath() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getAssetPath());
        }
        if (value.getLicPath() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.getLicPath());
        }
        if (value.getCoverPath() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getCoverPath());
        }
        statement.bindLong(8, value.getVersion());
        statement.bindLong(9, value.getSupportedAspectRatio());
        statement.bindLong(10, value.defaultAspectRatio);
        statement.bindLong(11, value.getRatioFlag());
        statement.bindLong(12, value.getIsPostPackage());
        if (value.getExtended() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, value.getExtended());
        }
        // Placeholder 14 fills WHERE id = ?, using the same getId() value as placeholder 1.
        if (value.getId() == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, value.getId());
        }
    }

    public AssetUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}

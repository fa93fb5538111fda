/*
 * Gives Room the INSERT OR ABORT statement for AssetEntity and binds one entity's 13 fields to its
 * placeholders in column order. String fields go through bindString or bindNull, so a null string
 * is stored as SQL NULL, and int fields go through bindLong. A clash on the id primary key fails
 * the statement with an exception; the existing row is neither replaced nor skipped.
 */
package app.asset;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class AssetInsertAdapter extends EntityInsertionAdapter {

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `AssetEntity` (`id`,`name`,`type`,`packageId`,`assetPath`,`licPath`,`coverPath`,`version`,`supportedAspectRatio`,`defaultAspectRatio`,`ratioFlag`,`isPostPackage`,`extended`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Placeholder indices start at 1 and must follow the column list in createQuery, so adding
        // a column means editing both places.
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
        // The int widens to long unchanged, so an unset type of -1 is stored as -1.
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
        // defaultAspectRatio is read from the public field because the entity has no getter for
        // it.
        statement.bindLong(10, value.defaultAspectRatio);
        statement.bindLong(11, value.getRatioFlag());
        statement.bindLong(12, value.getIsPostPackage());
        if (value.getExtended() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, value.getExtended());
        }
    }

    public AssetInsertAdapter(RoomDatabase database) {
        super(database);
    }
}

/*
 * Room shared statement that empties the whole AssetEntity table and takes no parameters.
 */
package app.asset;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class AssetDeleteAllQuery extends SharedSQLiteStatement {

    @Override
    public String createQuery() {
        return "DELETE  FROM AssetEntity";
    }

    public AssetDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}

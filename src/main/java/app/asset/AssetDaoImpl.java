/*
 * Runs the asset table's SQL through Room: insert, delete and update each wrap one adapter call in
 * a transaction, and findById maps a single query row onto a new AssetEntity. The constructor
 * builds the adapters once against the same RoomDatabase, and every call reuses them. The write
 * methods take varargs, so one call writes a whole batch under a single begin and commit. An
 * exception in the batch leaves setTransactionSuccessful() unreached, and endTransaction() then
 * rolls the batch back.
 */
package app.asset;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

public final class AssetDaoImpl implements AssetDao {
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused; binds all 13 columns of an entity for the INSERT
     * statement.
     */
    private final EntityInsertionAdapter<AssetEntity> insertAdapter;

    /**
     * Binds only the id, so a delete matches on the primary key alone.
     */
    private final EntityDeletionOrUpdateAdapter<AssetEntity> deleteAdapter;

    /**
     * Binds all 13 columns and then the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<AssetEntity> updateAdapter;

    /**
     * Every adapter is given this same database, so its writes join the transaction that the
     * calling method opens.
     */
    public AssetDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new AssetInsertAdapter(database);
        deleteAdapter = new AssetDeleteAdapter(database);
        updateAdapter = new AssetUpdateAdapter(database);
        new AssetDeleteAllQuery(database);
    }

    public void insert(AssetEntity... assetEntities) {
        // Room throws here when this is called inside a suspending (coroutine) transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A duplicate id makes the insert abort, so setTransactionSuccessful() is skipped and
            // the batch is not committed.
            insertAdapter.insert(assetEntities);
            database.setTransactionSuccessful();
        } finally {
            // Runs even when the batch throws, so the transaction is never left open and an
            // unmarked batch is rolled back.
            database.endTransaction();
        }
    }

    /**
     * Returns the row whose id equals the argument, or null when no row matches; if several rows
     * matched, only the first cursor row would be read. A null id binds SQL NULL, and because id =
     * NULL is never true in SQL, the result is null.
     */
    public AssetEntity findById(String id) {
        // The query comes from Room's statement pool; 1 is the number of bind arguments, and
        // release() in the finally block returns it to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AssetEntity WHERE id =  ?", 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        Cursor _cursor = database.query(_statement, null);
        AssetEntity _result;
        try {
            // Indices are looked up by column name before the row is read, so the mapping does not
            // depend on column order; a missing column throws IllegalArgumentException.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
            int _cursorIndexOfAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetPath");
            int _cursorIndexOfLicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "licPath");
            int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPath");
            int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            int _cursorIndexOfSupportedAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedAspectRatio");
            int _cursorIndexOfDefaultAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultAspectRatio");
            int _cursorIndexOfRatioFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioFlag");
            int _cursorIndexOfIsPostPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "isPostPackage");
            int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "extended");
            // An empty result makes moveToFirst() return false, which selects the null branch.
            if (_cursor.moveToFirst()) {
                _result = new AssetEntity();
                _result.setId(_cursor.getString(_cursorIndexOfId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setPackageId(_cursor.getString(_cursorIndexOfPackageId));
                _result.setAssetPath(_cursor.getString(_cursorIndexOfAssetPath));
                _result.setLicPath(_cursor.getString(_cursorIndexOfLicPath));
                _result.setCoverPath(_cursor.getString(_cursorIndexOfCoverPath));
                _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
                _result.setSupportedAspectRatio(_cursor.getInt(_cursorIndexOfSupportedAspectRatio));
                // defaultAspectRatio has no setter and is a public field, so it is assigned
                // directly.
                _result.defaultAspectRatio = _cursor.getInt(_cursorIndexOfDefaultAspectRatio);
                _result.setRatioFlag(_cursor.getInt(_cursorIndexOfRatioFlag));
                _result.setIsPostPackage(_cursor.getInt(_cursorIndexOfIsPostPackage));
                _result.setExtended(_cursor.getString(_cursorIndexOfExtended));
            } else {
                _result = null;
            }
        } finally {
            // Runs even if a lookup or getter throws, so the cursor is always closed and the
            // pooled statement released.
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    /**
     * Deletes each entity by its id in one transaction; an entity whose id matches no row affects
     * zero rows and raises no error.
     */
    public void delete(AssetEntity... assetEntities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(assetEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row matched by each entity's id; an entity with no matching row
     * changes nothing. A constraint failure aborts the statement, and the whole batch is then
     * rolled back.
     */
    public void update(AssetEntity... assetEntities) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(assetEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

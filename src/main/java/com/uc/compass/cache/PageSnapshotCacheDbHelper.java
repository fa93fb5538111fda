/*
 * Persists page snapshot cache entries in one SQLite table, keyed by each entry's cache key.
 * insertItem upserts a row and then trims the table to the configured maximum count by deleting
 * the rows with the oldest timestamp. loadAllItems reads every row back into CacheEntry objects
 * keyed by cache key, keeping only those that pass isValid. The delete helpers remove rows by
 * name, by URL path or by expiry time. Every public method catches exceptions, logs them and
 * returns false, 0 or an empty map instead of throwing.
 */
package com.uc.compass.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.uc.compass.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * SQLite数据库帮助类，用于持久化缓存数据
 */
public class PageSnapshotCacheDbHelper extends SQLiteOpenHelper {
    /**
     * Passes the DB_NAME and DB_VERSION constants to the helper; raising DB_VERSION triggers
     * onUpgrade on existing installs.
     */
    public PageSnapshotCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops the table, so all cached rows are discarded rather than
        // migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * 插入或更新一个缓存条目
     * 
     * @param entry 要保存的缓存条目
     * @return 是否成功
     */
    public boolean insertItem(PageSnapshotCache.CacheEntry entry) {
        // Returns false for a null entry, oversized data, a closed database or a failed insert;
        // only a real row write yields true.
        if (entry == null) {
            return false;
        }
        
        // 验证数据大小
        if (entry.isDataSizeExceeded()) {
            Log.w("PageSnapshotCache", "Cache entry data size exceeds limit, skipping insertion");
            return false;
        }
        
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot insert item");
                return false;
            }
            
            ContentValues values = new ContentValues();
            // The id column is the primary key, so writing the same cache key again replaces the
            // existing row instead of adding a second one.
            values.put(COLUMN_ID, entry.getCacheKey());
            values.put(COLUMN_VERSION, entry.version);
            values.put(COLUMN_DATA, entry.data);
            values.put(COLUMN_NAME, entry.name);
            values.put(COLUMN_URL_PATH, entry.urlPath);
            values.put(COLUMN_URL_PARAMS, entry.urlParams);
            values.put(COLUMN_TIMESTAMP, entry.timestamp);
            values.put(COLUMN_EXPIRE_TIME, entry.expireTime);
            values.put(COLUMN_POLICY, entry.policy);
            values.put(COLUMN_MATCH_STRATEGY, entry.matchStrategy);
            // Stored as 1 or 0; loadAllItems treats only 1 as true.
            values.put(COLUMN_PERSISTED, entry.persisted ? 1 : 0);
            
            // 使用INSERT OR REPLACE
            long rowId = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            
            // 写入成功后进行清理
            if (rowId != -1) {
                // Trimming runs after every successful write. The new row counts toward the limit
                // and could itself be removed if its timestamp is the oldest.
                trimOldEntries(db);
            }
            
            // insertWithOnConflict reports failure as -1.
            return rowId != -1;
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error inserting snapshot", e);
            return false;
        }
    }
    
    /**
     * 加载所有缓存条目
     * 
     * @return 缓存条目列表
     */
    public Map<String, PageSnapshotCache.CacheEntry> loadAllItems() {
        // On any error the method returns a fresh empty map rather than the rows read so far.
        Map<String, PageSnapshotCache.CacheEntry> entries = new HashMap<>();
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot load items");
                return entries;
            }
            
            // 不过滤过期条目
            String selection = null;
            String[] selectionArgs = null;
            
            // Reads every row, including expired ones; expiry is left to deleteExpired or to
            // callers.
            cursor = db.query(
                TABLE_NAME,
                null,  // 所有列
                selection,
                selectionArgs,
                null,  // 不分组
                null,  // 不过滤
                null   // 不排序
            );
            
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PageSnapshotCache.CacheEntry entry = new PageSnapshotCache.CacheEntry();
                    // Core columns use getColumnIndexOrThrow, so a missing column throws and the
                    // whole load yields an empty map. Policy, match strategy and persisted use
                    // getColumnIndex, and when that returns -1 the entry keeps its default value.
                    entry.version = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VERSION));
                    entry.data = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA));
                    entry.name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
                    entry.urlPath = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL_PATH));
                    entry.urlParams = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL_PARAMS));
                    entry.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP));
                    entry.expireTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRE_TIME));
                    
                    int policyIndex = cursor.getColumnIndex(COLUMN_POLICY);
                    if (policyIndex >= 0) {
                        entry.policy = cursor.getInt(policyIndex);
                    }
                    
                    int matchStrategyIndex = cursor.getColumnIndex(COLUMN_MATCH_STRATEGY);
                    if (matchStrategyIndex >= 0) {
                        entry.matchStrategy = cursor.getInt(matchStrategyIndex);
                    }
                    
                    int persistedIndex = cursor.getColumnIndex(COLUMN_PERSISTED);
                    if (persistedIndex >= 0) {
                        entry.persisted = (cursor.getInt(persistedIndex) == 1);
                    }
                    
                    // 只添加有效的条目
                    if (entry.isValid()) {
                        entries.put(entry.getCacheKey(), entry);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error loading all snapshots", e);
            return new HashMap<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return entries;
    }
    
    /**
     * 按名称删除缓存条目
     * 
     * @param key 要删除的条目名称
     * @return 删除的行数
     */
    public int deleteByName(String key) {
        // A null or empty key returns 0 without opening the database.
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot delete items by name");
                return 0;
            }
            
            // 直接使用整个key作为name字段进行删除
            return db.delete(
                    TABLE_NAME,
                    COLUMN_NAME + "=?",
                    new String[] { key });
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error deleting snapshots for name: " + key, e);
            return 0;
        }
    }

    /**
     * 根据URL路径删除条目
     * 
     * @param urlPath URL路径
     * @return 删除的条目数量
     */
    public int deleteByUrlPath(String urlPath) {
        // Same guard as deleteByName: a null or empty path deletes nothing.
        if (TextUtils.isEmpty(urlPath)) {
            return 0;
        }
        
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot delete items by URL path");
                return 0;
            }
            
            return db.delete(
                    TABLE_NAME,
                    COLUMN_URL_PATH + "=?",
                    new String[] { urlPath });
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error deleting snapshots for URL path: " + urlPath, e);
            return 0;
        }
    }
    
    /**
     * 删除所有过期的条目
     * 
     * @return 删除的行数
     */
    public int deleteExpired() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot delete expired items");
                return 0;
            }
            
            // Only rows with a positive expire_time earlier than now are deleted, and a value of 0
            // never expires. Example: expire_time 1000 with now 2000 is deleted, while expire_time
            // 0 is kept.
            long currentTime = System.currentTimeMillis();
            return db.delete(
                    TABLE_NAME,
                    COLUMN_EXPIRE_TIME + ">0 AND " + COLUMN_EXPIRE_TIME + "<?",
                    new String[] { String.valueOf(currentTime) });
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error deleting expired snapshots", e);
            return 0;
        }
    }
    
    /**
     * 获取缓存条目总数
     * 
     * @return 缓存条目总数
     */
    public int getItemCount() {
        // Errors yield 0, which cannot be told apart from an empty table.
        Cursor cursor = null;
        int count = 0;
        
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                Log.w("PageSnapshotCache", "Database is not open, cannot get snapshot count");
                return 0;
            }
            
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e("PageSnapshotCache", "Error getting snapshot count", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    
    /**
     * 清理过旧的条目，保持缓存数量在限制内
     * 
     * @param db 数据库实例
     */
    private void trimOldEntries(SQLiteDatabase db) {
        try {
            // The count comes from getItemCount, which obtains its own readable database from the
            // helper instead of using the db passed in.
            int count = getItemCount();
            int maxCacheEntries = PageSnapshotCacheSettings.getMaxCacheEntries();
            // Example: a limit of 50 with 53 rows gives deleteCount 3, so the three rows with the
            // smallest timestamp are removed.
            if (count > maxCacheEntries) {
                // 计算需要删除的条目数量
                int deleteCount = count - maxCacheEntries;
                
                // 查询最旧的记录（将被删除的记录）
                String query = "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + 
                              " ORDER BY " + COLUMN_TIMESTAMP + " ASC LIMIT " + deleteCount;
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    try {
                        // 创建一个字符串数组来存储要删除的ID
                        String[] idsToDelete = new String[cursor.getCount()];
                        int i = 0;
                        while (cursor.moveToNext()) {
                            idsToDelete[i++] = cursor.getString(0);
                        }
                        
                        // 如果有要删除的记录，执行删除操作
                        if (idsToDelete.length > 0) {
                            // Builds one placeholder per id, for example three ids give "id IN
                            // (?,?,?)", and binds the ids as arguments.
                            StringBuilder whereClause = new StringBuilder();
                            whereClause.append(COLUMN_ID).append(" IN (");
                            for (int j = 0; j < idsToDelete.length; j++) {
                                if (j > 0) {
                                    whereClause.append(",");
                                }
                                whereClause.append("?");
                            }
                            whereClause.append(")");
                            
                            db.delete(TABLE_NAME, whereClause.toString(), idsToDelete);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so insertItem still reports success for the write itself.
            Log.e("PageSnapshotCache", "Error cleaning up old entries", e);
        }
    }

    // 数据库版本和名称
    private static final int DB_VERSION = 1;
    /**
     * Changing DB_VERSION wipes the table through onUpgrade.
     */
    private static final String DB_NAME = "cps_cache.db";
    
    // 表名和列名
    private static final String TABLE_NAME = "snapshots";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_URL_PATH = "url_path";
    private static final String COLUMN_URL_PARAMS = "url_params";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_EXPIRE_TIME = "expire_time";
    /**
     * Policy, match_strategy and persisted default to 0 in the schema.
     */
    private static final String COLUMN_POLICY = "policy";
    private static final String COLUMN_MATCH_STRATEGY = "match_strategy";
    private static final String COLUMN_PERSISTED = "persisted";

    // 创建表的SQL语句
    private static final String SQL_CREATE_TABLE = 
            "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " TEXT PRIMARY KEY, " +
            COLUMN_VERSION + " TEXT, " +
            COLUMN_DATA + " TEXT, " +
            COLUMN_NAME + " TEXT, " +
            COLUMN_URL_PATH + " TEXT, " +
            COLUMN_URL_PARAMS + " TEXT, " +
            COLUMN_TIMESTAMP + " INTEGER, " +
            COLUMN_EXPIRE_TIME + " INTEGER, " +
            COLUMN_POLICY + " INTEGER DEFAULT 0, " +
            COLUMN_MATCH_STRATEGY + " INTEGER DEFAULT 0, " +
            COLUMN_PERSISTED + " INTEGER DEFAULT 0" +
            ");";
}

/*
 * Defines the SQLite schema for two cache tables, asset_cache and asset_detail_cache. A new
 * database gets both tables with every column in onCreate. An existing database is brought forward
 * column by column in onUpgrade, where steps keyed on oldVersion run in ascending order. Two
 * private helpers group the larger column sets, and most ALTER statements are wrapped so that a
 * column that already exists does not stop the upgrade.
 */
package camera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssetCacheHelper extends SQLiteOpenHelper {

    /**
     * The version passed here decides the path SQLiteOpenHelper takes: onCreate when no database
     * exists yet, or onUpgrade when the stored version is lower.
     */
    public AssetCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the whole current schema at once, so a new install never runs onUpgrade. A column
        // added in an upgrade step must also be listed here, or new installs will not have it.
        db.execSQL("CREATE TABLE asset_cache ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT NOT NULL,"
                + "parent_id TEXT NOT NULL,"
                + "fid TEXT NOT NULL,"
                + "name TEXT NOT NULL,"
                + "sort_order INTEGER NOT NULL,"
                + "preview_url TEXT," // preview的缩略图url
                + "category INTEGER NOT NULL,"
                + "sub_file_cnt INTEGER NOT NULL,"
                + "supply_1 TEXT," // 备用字段
                + "supply_2 TEXT," // 备用字段2
                + "supply_3 TEXT," // 备用字段3
                + "source TEXT,"// 来源
                + "tag_name TEXT,"
                + "source_array TEXT,"
                + "local_id TEXT,"
                + "upload_state TEXT DEFAULT 0,"
                + "is_uploading TEXT DEFAULT 0,"
                + "ext TEXT," // 扩展信息
                + "related_business TEXT,"
                + "sessionId TEXT,"
                + "update_tag TEXT,"
                + "supply_4 INTEGER,"
                + "supply_5 INTEGER,"
                + "view_time INTEGER DEFAULT 0," //浏览时间
                + "i_view_time INTEGER DEFAULT 0,"
                + "main_notify_status INTEGER DEFAULT 0,"
                + "riskType INTEGER,"
                + "status INTEGER,"
                + "exportStatus INTEGER,"
                + "detailUrl TEXT,"
                + "asset_labels TEXT," //资产标签
                + "exportAssets TEXT," //资产导出
                + "created_time INTEGER NOT NULL,"
                + "updated_time INTEGER NOT NULL,"
                + "doc_url TEXT,"
                + "page_doc_url TEXT," // 文档在线页面地址
                + "convert_type TEXT,"// 文档转换类型
                + "file_type TEXT,"// 文档格式
                + "picAssetsFid TEXT,"
                + "bindDocList TEXT,"
                + "taskId TEXT,"
                + "tab_source TEXT "
                + ")");

        // TEXT columns with DEFAULT 0 store the default as the text '0' under SQLite's TEXT
        // affinity. This table has no user_id column, unlike asset_cache.
        db.execSQL("CREATE TABLE asset_detail_cache ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "parent_id TEXT NOT NULL,"
                + "fid TEXT NOT NULL,"
                + "name TEXT NOT NULL,"
                + "sort_order INTEGER NOT NULL,"
                + "origin_url TEXT,"
                + "preview_url TEXT,"
                + "detail_url TEXT,"
                + "supply_1 TEXT," // 备用字段
                + "supply_2 TEXT," // 备用字段
                + "supply_3 TEXT," // 备用字段
                + "local_id TEXT,"
                + "local_parent_id TEXT,"
                + "upload_state TEXT DEFAULT 0,"
                + "is_uploading TEXT DEFAULT 0,"
                + "origin_path TEXT,"
                + "result_path TEXT,"
                + "origin_copy TEXT,"
                + "result_copy TEXT,"
                + "ext TEXT," // 扩展信息
                + "created_time INTEGER NOT NULL,"
                + "updated_time INTEGER NOT NULL"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests only oldVersion and never newVersion, so an upgrade runs every later
        // block in order. For example, oldVersion 12 runs the blocks for 13, 14 and 15.
        if (oldVersion < 2) {
            // One try covers all three statements. If the first ALTER fails, for example on a
            // duplicate column, the other two are skipped; addExtraColumns later retries supply_4
            // and supply_5 one at a time.
            try {
                db.execSQL("alter table asset_cache add source TEXT ");
                db.execSQL("alter table asset_cache add supply_4 INTEGER ");
                db.execSQL("alter table asset_cache add supply_5 INTEGER ");
            } catch (Exception e) {
                // ignore
            }
        }
        if (oldVersion < 4) {
            try {
                db.execSQL("alter table asset_cache add tag_name TEXT ");
            } catch (Exception e) {
                // ignore
            }
        }
        // This step has no try. A failing ALTER here throws out of onUpgrade, SQLiteOpenHelper
        // rolls back the upgrade transaction, and the stored version stays unchanged.
        if (oldVersion < 5) {
            //相关业务
            db.execSQL("alter table asset_cache add related_business TEXT ");
        }
        // addSessionColumns stops at its first failing statement, so this outer try leaves every
        // column after that statement unadded.
        if (oldVersion < 6) {
            try {
                addSessionColumns(db);
            } catch (Exception e) {
                // ignore
            }
        }
        if (oldVersion < 7) {
            try {
                db.execSQL("alter table asset_cache add source_array TEXT ");
            } catch (Exception e) {
                // ignore
            }
        }

        // Because of DEFAULT 0, existing rows read 0 for these columns rather than null.
        if (oldVersion < 8) {
            // 浏览时间
            try {
                db.execSQL("alter table asset_cache add view_time INTEGER DEFAULT 0 ");
                db.execSQL("alter table asset_cache add i_view_time INTEGER DEFAULT 0 ");
            } catch (Exception e) {
                // ignore
            }
        }

        // This block changes both tables: is_uploading goes to asset_detail_cache, and the other
        // two columns go to asset_cache.
        if (oldVersion < 9) {
            try {
                db.execSQL("alter table asset_detail_cache add is_uploading TEXT DEFAULT 0 ");
                db.execSQL("alter table asset_cache add update_tag TEXT ");
                db.execSQL("alter table asset_cache add doc_url TEXT ");
            } catch (Exception e) {

            }
        }

        if (oldVersion < 10) {
            // 资产标签
            try {
                db.execSQL("alter table asset_cache add asset_labels TEXT ");
            } catch (Exception e) {

            }
        }

        if (oldVersion < 11) {
            try {
                db.execSQL("alter table asset_cache add main_notify_status INTEGER DEFAULT 0 ");
            } catch (Exception e) {

            }
        }

        if (oldVersion < 12) {
            try {
                db.execSQL("alter table asset_cache add page_doc_url TEXT ");
                db.execSQL("alter table asset_cache add file_type TEXT ");
                db.execSQL("alter table asset_cache add convert_type TEXT ");
                db.execSQL("alter table asset_cache add tab_source TEXT ");
            } catch (Exception e) {

            }
        }

        // addExtraColumns adds again some columns that earlier steps may already have created. Its
        // per-statement catches let each column that is still missing be added.
        if (oldVersion < 13) {
            try {
                addExtraColumns(db);
            } catch (Exception e) {

            }
        }

        if (oldVersion < 14) {
            try {
                db.execSQL("alter table asset_cache add picAssetsFid TEXT ");
                db.execSQL("alter table asset_cache add bindDocList TEXT ");
            } catch (Exception e) {

            }
        }

        // This is the latest step and matches the version 15 that AssetDatabase passes in. A new
        // column needs a new block here, an entry in onCreate, and a higher version.
        if (oldVersion < 15) {
            try {
                db.execSQL("alter table asset_cache add taskId TEXT ");
            } catch (Exception e) {

            }
        }
    }


    /**
     * Adds the upload and session columns to both tables with no error handling of its own, so the
     * first failure ends the sequence. The caller's try keeps the rest of the upgrade going.
     */
    private void addSessionColumns(SQLiteDatabase db) {
        db.execSQL("alter table asset_cache add sessionId TEXT ");
        db.execSQL("alter table asset_cache add local_id TEXT ");
        db.execSQL("alter table asset_cache add upload_state TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_cache add ext TEXT ");
        db.execSQL("alter table asset_cache add is_uploading TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_cache add riskType INTEGER ");
        db.execSQL("alter table asset_cache add status INTEGER ");
        db.execSQL("alter table asset_cache add exportStatus INTEGER ");
        db.execSQL("alter table asset_cache add detailUrl TEXT ");
        db.execSQL("alter table asset_cache add exportAssets TEXT ");
        db.execSQL("alter table asset_detail_cache add local_id TEXT ");
        db.execSQL("alter table asset_detail_cache add local_parent_id TEXT ");
        db.execSQL("alter table asset_detail_cache add upload_state TEXT DEFAULT 0 ");
        db.execSQL("alter table asset_detail_cache add origin_path TEXT ");
        db.execSQL("alter table asset_detail_cache add result_path TEXT ");
        db.execSQL("alter table asset_detail_cache add origin_copy TEXT ");
        db.execSQL("alter table asset_detail_cache add result_copy TEXT ");
    }


    /**
     * Each ALTER has its own try, so a column that already exists is skipped without blocking the
     * rest. This lets the step fill in columns left out where an earlier grouped try stopped
     * partway, such as supply_4, supply_5 or doc_url.
     */
    private void addExtraColumns(SQLiteDatabase db) {
        try {
            db.execSQL("alter table asset_cache add supply_1 TEXT ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_cache add supply_2 TEXT ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_cache add supply_3 TEXT ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_cache add supply_4 INTEGER ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_cache add supply_5 INTEGER ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_cache add doc_url TEXT ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_detail_cache add ext TEXT ");
        } catch (Exception e) {

        }

        try {
            db.execSQL("alter table asset_detail_cache add supply_1 TEXT ");
        } catch (Exception e) {

        }
    }
}

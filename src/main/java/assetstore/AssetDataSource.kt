package assetstore

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import appcontext.AppContextHolder
import com.bririlin.scank.feature.asset.model.AssetItem
import kotlinx.serialization.json.Json

/**
 * The scan assets kept on this device: folders and files with their pictures, so the asset
 * pages can show them without the server. Rows are keyed by the local id (the server id when
 * there is none); a picture row also names the folder it belongs to by server and local id.
 * This object reads and writes the pictures of a folder.
 */
object AssetDataSource {

    /** The pictures of the folder with server id [parentId], in their order. */
    fun queryByParentId(parentId: String?): List<AssetItem> {
        if (parentId.isNullOrEmpty()) return emptyList()
        return Db.query("${Db.PARENT_ID} = ?", arrayOf(parentId), "${Db.SORT_ORDER} ASC", null)
    }

    /** The pictures of the folder with local id [localFid], in their order. */
    fun queryByLocalFid(localFid: String?): List<AssetItem> {
        if (localFid.isNullOrEmpty()) return emptyList()
        return Db.query("${Db.PARENT_LOCAL_FID} = ?", arrayOf(localFid), "${Db.SORT_ORDER} ASC", null)
    }

    /**
     * Stores the server's pictures of a folder in place of the stored ones. Pictures still only
     * on this device (those in [localAssetMap], keyed by id) are kept.
     */
    fun saveSubPicList(
        subPicList: List<AssetItem>?,
        localFid: String?,
        parentId: String?,
        localAssetMap: Map<String, AssetItem>?,
    ) {
        if (parentId.isNullOrEmpty() && localFid.isNullOrEmpty()) return
        val keep = HashSet<String>()
        localAssetMap?.values?.forEach { item -> Db.keyOf(item)?.let { keep.add(it) } }
        Db.transaction { db ->
            val old = ArrayList<String>()
            val where = StringBuilder()
            val args = ArrayList<String>()
            if (!parentId.isNullOrEmpty()) {
                where.append("${Db.PARENT_ID} = ?")
                args.add(parentId)
            }
            if (!localFid.isNullOrEmpty()) {
                if (where.isNotEmpty()) where.append(" OR ")
                where.append("${Db.PARENT_LOCAL_FID} = ?")
                args.add(localFid)
            }
            db.query(Db.TABLE, arrayOf(Db.KEY), where.toString(), args.toTypedArray(), null, null, null).use { c ->
                while (c.moveToNext()) old.add(c.getString(0))
            }
            val saved = HashSet<String>()
            subPicList?.forEachIndexed { index, item ->
                if (item.order == 0) item.order = index + 1
                Db.upsert(db, item, parentId, localFid)?.let { saved.add(it) }
            }
            for (key in old) {
                if (key !in saved && key !in keep) {
                    db.delete(Db.TABLE, "${Db.KEY} = ?", arrayOf(key))
                }
            }
        }
    }

    /** The database behind the asset data sources. */
    internal object Db {
        const val TABLE = "asset"
        const val KEY = "asset_key"
        const val FID = "fid"
        const val LOCAL_FID = "local_fid"
        const val PARENT_ID = "parent_id"
        const val PARENT_LOCAL_FID = "parent_local_fid"
        const val SOURCE = "source"
        const val IS_FOLDER = "is_folder"
        const val FILE_NAME = "file_name"
        const val SORT_ORDER = "sort_order"
        const val CREATED_TIME = "created_time"
        const val UPDATED_TIME = "updated_time"
        const val VIEW_TIME = "view_time"
        const val LOCAL_VIEW_TIME_MS = "local_view_time_ms"
        const val DATA = "data"

        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }

        private val helper: SQLiteOpenHelper by lazy {
            object : SQLiteOpenHelper(AppContextHolder.getContext(), "scan_assets.db", null, 1) {
                override fun onCreate(db: SQLiteDatabase) {
                    db.execSQL(
                        "CREATE TABLE $TABLE ($KEY TEXT PRIMARY KEY, $FID TEXT, $LOCAL_FID TEXT, " +
                            "$PARENT_ID TEXT, $PARENT_LOCAL_FID TEXT, $SOURCE TEXT, $IS_FOLDER INTEGER, " +
                            "$FILE_NAME TEXT, $SORT_ORDER INTEGER, $CREATED_TIME INTEGER, " +
                            "$UPDATED_TIME INTEGER, $VIEW_TIME INTEGER, $LOCAL_VIEW_TIME_MS INTEGER, $DATA TEXT)"
                    )
                    db.execSQL("CREATE INDEX idx_asset_fid ON $TABLE ($FID)")
                    db.execSQL("CREATE INDEX idx_asset_parent ON $TABLE ($PARENT_ID)")
                    db.execSQL("CREATE INDEX idx_asset_parent_local ON $TABLE ($PARENT_LOCAL_FID)")
                }

                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    db.execSQL("DROP TABLE IF EXISTS $TABLE")
                    onCreate(db)
                }
            }
        }

        /** The row key of the item: its local id, else its server id. */
        fun keyOf(item: AssetItem): String? =
            item.localFid?.takeIf { it.isNotEmpty() } ?: item.fid?.takeIf { it.isNotEmpty() }

        fun encode(item: AssetItem): String {
            // Pictures are rows of their own, so a folder is stored without them.
            val copy = json.decodeFromString(AssetItem.serializer(), json.encodeToString(AssetItem.serializer(), item))
            copy.subPicList = null
            return json.encodeToString(AssetItem.serializer(), copy)
        }

        fun decode(text: String?): AssetItem? =
            if (text.isNullOrEmpty()) null else try {
                json.decodeFromString(AssetItem.serializer(), text)
            } catch (e: Exception) {
                null
            }

        /**
         * Inserts or replaces the item; a folder's own parent ids are kept when none are given.
         * Returns the row key, or null for an item with no id.
         */
        fun upsert(db: SQLiteDatabase, item: AssetItem, parentId: String?, parentLocalFid: String?): String? {
            val key = keyOf(item) ?: return null
            val values = ContentValues()
            values.put(KEY, key)
            values.put(FID, item.fid)
            values.put(LOCAL_FID, item.localFid)
            values.put(PARENT_ID, parentId ?: item.parentId)
            values.put(PARENT_LOCAL_FID, parentLocalFid)
            values.put(SOURCE, item.source)
            values.put(IS_FOLDER, if (item.isOfficeItem()) 0 else 1)
            values.put(FILE_NAME, item.fileName)
            values.put(SORT_ORDER, item.order)
            values.put(CREATED_TIME, item.nnCreatedTime)
            values.put(UPDATED_TIME, item.nnUpdatedTime)
            values.put(VIEW_TIME, item.nnViewTime)
            values.put(DATA, encode(item))
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            return key
        }

        fun query(selection: String?, args: Array<String>?, orderBy: String?, limit: String?): List<AssetItem> {
            val list = ArrayList<AssetItem>()
            helper.readableDatabase.query(TABLE, arrayOf(DATA), selection, args, null, null, orderBy, limit).use { c: Cursor ->
                while (c.moveToNext()) {
                    decode(c.getString(0))?.let { list.add(it) }
                }
            }
            return list
        }

        /** The first item that matches, or null. */
        fun queryOne(selection: String, args: Array<String>): AssetItem? = query(selection, args, null, "1").firstOrNull()

        /** Rewrites the stored data of each matching row with [change]. */
        fun update(selection: String, args: Array<String>, change: (AssetItem) -> Unit) {
            transaction { db ->
                val rows = ArrayList<Pair<String, AssetItem>>()
                db.query(TABLE, arrayOf(KEY, DATA), selection, args, null, null, null).use { c ->
                    while (c.moveToNext()) {
                        decode(c.getString(1))?.let { rows.add(c.getString(0) to it) }
                    }
                }
                for ((key, item) in rows) {
                    change(item)
                    val values = ContentValues()
                    values.put(FILE_NAME, item.fileName)
                    values.put(UPDATED_TIME, item.nnUpdatedTime)
                    values.put(VIEW_TIME, item.nnViewTime)
                    values.put(DATA, encode(item))
                    db.update(TABLE, values, "$KEY = ?", arrayOf(key))
                }
            }
        }

        fun <T> transaction(block: (SQLiteDatabase) -> T): T {
            val db = helper.writableDatabase
            db.beginTransaction()
            try {
                val result = block(db)
                db.setTransactionSuccessful()
                return result
            } finally {
                db.endTransaction()
            }
        }

        fun updateColumn(selection: String, args: Array<String>, values: ContentValues) {
            helper.writableDatabase.update(TABLE, values, selection, args)
        }
    }
}

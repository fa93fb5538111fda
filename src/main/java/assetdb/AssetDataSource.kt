package assetdb

import assetstore.AssetDataSource.Db
import com.bririlin.scank.feature.asset.model.AssetItem

/**
 * The asset lists kept on this device: a server page is stored with [refresh], and [query]
 * reads folders or files of one parent back in the page's sort order and paging.
 */
object AssetDataSource {

    /** Stores the server's items in place of the stored ones with the same ids. */
    fun refresh(list: List<AssetItem>?) {
        if (list.isNullOrEmpty()) return
        Db.transaction { db ->
            for (item in list) {
                Db.upsert(db, item, null, null)
            }
        }
    }

    /**
     * One page of the folders ([folder] true) or files of [parentId] (top level when null),
     * from [source] ("recently" or "all" take every source), sorted by [sortType] such as
     * "ut_desc", skipping [pageOffset] items and returning at most [size].
     */
    fun query(
        source: String?,
        parentId: String?,
        folder: Boolean,
        size: Int,
        sortType: String?,
        pageOffset: Int,
    ): List<AssetItem> {
        val where = StringBuilder("${Db.IS_FOLDER} = ?")
        val args = ArrayList<String>()
        args.add(if (folder) "1" else "0")
        if (parentId.isNullOrEmpty()) {
            // The top level: no parent, or the root id "0".
            where.append(" AND (${Db.PARENT_ID} IS NULL OR ${Db.PARENT_ID} = '' OR ${Db.PARENT_ID} = '0')" +
                " AND ${Db.PARENT_LOCAL_FID} IS NULL")
        } else {
            where.append(" AND ${Db.PARENT_ID} = ?")
            args.add(parentId)
        }
        if (!source.isNullOrEmpty() && source != "recently" && source != "all") {
            where.append(" AND ${Db.SOURCE} = ?")
            args.add(source)
        }
        val limit = "${maxOf(pageOffset, 0)},${maxOf(size, 0)}"
        return Db.query(where.toString(), args.toTypedArray(), orderOf(sortType), limit)
    }

    /** The ORDER BY of a sort type; an unknown one sorts by update time, newest first. */
    private fun orderOf(sortType: String?): String {
        val column = when (sortType?.substringBefore('_')) {
            "ct" -> Db.CREATED_TIME
            "vt" -> Db.VIEW_TIME
            "name" -> Db.FILE_NAME
            else -> Db.UPDATED_TIME
        }
        val direction = if (sortType?.endsWith("_asc") == true) "ASC" else "DESC"
        return "$column $direction, ${Db.KEY} ASC"
    }
}

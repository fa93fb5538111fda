package assetstore

import android.content.ContentValues
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem

/** The asset folders kept on this device: a folder's record, its documents and view times. */
object AssetFolderDataSource {

    /** The folder with server id [parentId], else the one with local id [localFid]. */
    fun queryFolder(parentId: String?, localFid: String?): AssetItem? {
        if (!parentId.isNullOrEmpty()) {
            AssetDataSource.Db.queryOne("${AssetDataSource.Db.FID} = ?", arrayOf(parentId))?.let { return it }
        }
        if (!localFid.isNullOrEmpty()) {
            return AssetDataSource.Db.queryOne("${AssetDataSource.Db.LOCAL_FID} = ?", arrayOf(localFid))
        }
        return null
    }

    /** Stores the folder's documents; the last one becomes its newest document. */
    fun saveDocList(parentId: String?, docList: List<AssetDocItem>?) {
        if (parentId.isNullOrEmpty()) return
        AssetDataSource.Db.update("${AssetDataSource.Db.FID} = ?", arrayOf(parentId)) { folder ->
            folder.docList = docList
            folder.lastSubDoc = docList?.lastOrNull()
        }
    }

    /** Records that the folder with server id [fid] was viewed (seconds and milliseconds). */
    fun updateViewTime(fid: String?, seconds: Long, millis: Long) {
        if (fid.isNullOrEmpty()) return
        setViewTime("${AssetDataSource.Db.FID} = ?", fid, seconds, millis)
    }

    /** Records that the folder with local id [localFid] was viewed (seconds and milliseconds). */
    fun updateLocalViewTime(localFid: String?, seconds: Long, millis: Long) {
        if (localFid.isNullOrEmpty()) return
        setViewTime("${AssetDataSource.Db.LOCAL_FID} = ?", localFid, seconds, millis)
    }

    private fun setViewTime(selection: String, id: String, seconds: Long, millis: Long) {
        AssetDataSource.Db.update(selection, arrayOf(id)) { it.nnViewTime = seconds }
        val values = ContentValues()
        values.put(AssetDataSource.Db.LOCAL_VIEW_TIME_MS, millis)
        AssetDataSource.Db.updateColumn(selection, arrayOf(id), values)
    }
}

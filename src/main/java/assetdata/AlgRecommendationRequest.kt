package assetdata

import assetstore.AssetDataSource.Db
import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.scank.feature.asset.model.AssetItem

/**
 * The pictures of an asset as kept on this device, read for re-uploading the ones whose upload
 * was left unfinished, and their upload state written back.
 */
object AlgRecommendationRequest {

    /** The pictures of the asset with server id [fid], in their order. */
    fun getItemsByFid(fid: String?): List<AssetItem> {
        if (fid.isNullOrEmpty()) return emptyList()
        return Db.query("${Db.PARENT_ID} = ?", arrayOf(fid), "${Db.SORT_ORDER} ASC", null)
    }

    /**
     * Sets the upload state of each picture, named by (server id, local id). A mark set before
     * an upload starts ([beforeUpload]) keeps the pictures' update time; a final state also
     * records now as their update time.
     */
    fun requestModPic(records: List<ErrorHandler<String?, String?>>, uploadState: String, beforeUpload: Boolean) {
        val nowSeconds = System.currentTimeMillis() / 1000
        for ((fid, localFid) in records) {
            val selection: String
            val id: String
            if (!localFid.isNullOrEmpty()) {
                selection = "${Db.LOCAL_FID} = ?"
                id = localFid
            } else if (!fid.isNullOrEmpty()) {
                selection = "${Db.FID} = ?"
                id = fid
            } else {
                continue
            }
            Db.update(selection, arrayOf(id)) { item ->
                item.uploadState = uploadState
                if (!beforeUpload) item.nnUpdatedTime = nowSeconds
            }
        }
    }
}

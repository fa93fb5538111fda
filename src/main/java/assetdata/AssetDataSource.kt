package assetdata

import assetstore.AssetDataSource.Db
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem

/**
 * Single assets kept on this device: looked up by id, renamed, and given the document made
 * from them.
 */
object AssetDataSource {

    /** The asset whose server or local id is [id], of the business [bizId] when one is given. */
    fun getAssetItem(id: String?, bizId: String?): AssetItem? {
        if (id.isNullOrEmpty()) return null
        val args = if (bizId.isNullOrEmpty()) arrayOf(id, id) else arrayOf(id, id, bizId)
        val selection = "(${Db.FID} = ? OR ${Db.LOCAL_FID} = ?)" +
            if (bizId.isNullOrEmpty()) "" else " AND (${Db.SOURCE} = ? OR ${Db.SOURCE} IS NULL)"
        return Db.queryOne(selection, args)
    }

    /** The asset with server id [fid], else the one with local id [localFid]. */
    fun queryAssetItem(fid: String?, localFid: String?): AssetItem? {
        if (!fid.isNullOrEmpty()) {
            Db.queryOne("${Db.FID} = ?", arrayOf(fid))?.let { return it }
        }
        if (!localFid.isNullOrEmpty()) {
            return Db.queryOne("${Db.LOCAL_FID} = ?", arrayOf(localFid))
        }
        return null
    }

    /** Stores [ext] as the ext of the asset with server id [fid], else of the one with local id [localFid]. */
    fun updateAssetExt(fid: String?, localFid: String?, ext: String?) {
        if (!fid.isNullOrEmpty()) {
            Db.update("${Db.FID} = ?", arrayOf(fid)) { it.ext = ext }
        } else if (!localFid.isNullOrEmpty()) {
            Db.update("${Db.LOCAL_FID} = ?", arrayOf(localFid)) { it.ext = ext }
        }
    }

    /** Renames the asset with local id [localFid]. */
    fun renameByLocalFid(localFid: String?, fileName: String?) {
        if (localFid.isNullOrEmpty() || fileName.isNullOrEmpty()) return
        Db.update("${Db.LOCAL_FID} = ?", arrayOf(localFid)) { it.fileName = fileName }
    }

    /** Records [docUrl] as the newest document of the asset with server id [assetId]. */
    fun saveAssetDocUrl(assetId: String?, docUrl: String?) {
        if (assetId.isNullOrEmpty() || docUrl.isNullOrEmpty()) return
        Db.update("${Db.FID} = ?", arrayOf(assetId)) { asset ->
            val doc = asset.lastSubDoc?.copy() ?: AssetDocItem()
            doc.docUrl = listOf(docUrl)
            asset.lastSubDoc = doc
            val docs = ArrayList(asset.docList.orEmpty())
            docs.add(doc)
            asset.docList = docs
        }
    }
}

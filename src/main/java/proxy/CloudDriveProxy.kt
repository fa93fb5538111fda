/*
 * Forwards each CloudDriveRepository call unchanged to the implementation from
 * CloudDriveProxyFactory, so callers can use this single object instead.
 */
package proxy

import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import sharedata.GroupListResult
import sharedata.ShareConfig2
import sharedata.ShareSelection

object CloudDriveProxy : CloudDriveRepository {
    /**
     * Resolved once, when the object is first initialised. If nothing is registered, the factory's
     * !! throws at that point.
     */
    private val delegate = CloudDriveProxyFactory.get()

    override suspend fun countItems(selection: ShareSelection, uid: String): Int? {
        return delegate.countItems(selection, uid)
    }

    override suspend fun persist(selection: ShareSelection) {
        delegate.persist(selection)
    }

    override suspend fun buildParams(
        shareId: String,
        shareConfig: ShareConfig2,
        selectedList: GroupListResult?,
        returnFid: String?,
    ): Map<String, Any?>? {
        return delegate.buildParams(shareId, shareConfig, selectedList, returnFid)
    }

    override fun buildImageUrlParam(imageUrls: List<String>, isNeedBody: Boolean, fileType: ContentType): String {
        return delegate.buildImageUrlParam(imageUrls, isNeedBody, fileType)
    }
}

package com.alrivik.base.kmp

import app.clouddrive.CloudFileSource
import app.serialization.schema.ShareDetailInfo
import app.serialization.schema.ShareGroupInfo
import app.serialization.schema.ShareSnapshot2
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * The shared code's [CloudFileSource] for shares: the filter of a share request as JSON, the
 * metadata of a created share (from its detail, the group page it goes to and the lock path) and
 * the number of files a share holds (from its creation snapshot).
 */
class KmpCloudFileSource : CloudFileSource {

    override fun buildFilter(shareIds: List<String>, isPrivacy: Boolean, contentType: ContentType): String {
        return JSONObject()
            .put("share_ids", JSONArray(shareIds))
            .put("privacy", isPrivacy)
            .put("content_type", contentType.name.lowercase(Locale.ROOT))
            .toString()
    }

    override suspend fun fetchMetadata(
        filter: String,
        shareDetail: ShareDetailInfo,
        groupInfo: ShareGroupInfo?,
        lockPath: String?
    ): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        map["filter"] = filter
        map["pwd_id"] = shareDetail.pwdId()
        map["share_url"] = shareDetail.shareUrl()
        map["title"] = shareDetail.title()
        map["passcode"] = shareDetail.passcode()
        map["is_private"] = shareDetail.isPrivate()
        map["expired_at"] = shareDetail.expireInfo()?.expiredAt() ?: 0L
        if (groupInfo != null) {
            map["group_count"] = groupInfo.conversations.size
            map["group_has_more"] = groupInfo.hasMore
        }
        if (!lockPath.isNullOrEmpty()) {
            map["lock_path"] = lockPath
        }
        return map
    }

    override suspend fun countFiles(share: ShareSnapshot2, lockPath: String): Int = share.fileCount
}

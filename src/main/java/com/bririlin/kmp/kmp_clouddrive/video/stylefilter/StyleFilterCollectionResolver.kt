/*
 * Decides whether a file belongs to the collection that a style-filter preference context
 * describes, by requesting that file's listing from the backend and checking the returned items.
 * isMember takes the guest path when the context is a guest one (share page detail) and the
 * signed-in path otherwise (play list). Each path builds parameters with buildShareParams or
 * buildVideoParams, then checks the response with matchesShareDetail or matchesPlayList. A failed
 * precondition, missing response or ordinary exception yields false, while cancellation is
 * rethrown.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveShareDetailService
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.api.data.SharePageDetailResponse
import com.bririlin.kmp.kmp_clouddrive.video.GuestPageExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.PlayListInfoResponse
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

object StyleFilterCollectionResolver {
    suspend fun isMember(
        fileFid: String,
        preferenceContext: StyleFilterPreferenceContext,
        guestInfo: GuestPageExtraInfo?,
        nameSpace: Int?
    ): Boolean {
        // Checked before any request so a cancelled caller starts no network work.
        coroutineContext.ensureActive()
        // Single-video contexts and contexts without a resolved scope are never treated as
        // members.
        if (!fileFid.isUsable() || preferenceContext.isSingleVideo || preferenceContext.resolveScope() == null) {
            return false
        }

        return try {
            if (preferenceContext.isGuest) {
                val info = guestInfo ?: return false
                val params = buildShareParams(
                    fid = fileFid,
                    context = preferenceContext,
                    info = info
                ) ?: return false
                // getOrNull turns a failed request into a plain false rather than an exception.
                val response = CloudDriveShareDetailService.requestSharePageDetail(params).getOrNull() ?: return false
                // Rechecked after the suspending request so no answer is computed for a coroutine
                // cancelled meanwhile.
                coroutineContext.ensureActive()
                matchesShareDetail(
                    fid = fileFid,
                    context = preferenceContext,
                    info = info,
                    response = response
                )
            } else {
                val params = buildVideoParams(
                    fid = fileFid,
                    context = preferenceContext,
                    nameSpace = nameSpace
                ) ?: return false
                val response = CloudDriveVideoService.requestVelteFenList(params).getOrNull() ?: return false
                coroutineContext.ensureActive()
                matchesPlayList(
                    fid = fileFid,
                    context = preferenceContext,
                    response = response,
                    nameSpace = nameSpace
                )
            }
        } catch (error: CancellationException) {
            // Rethrown first so the generic Exception catch below cannot swallow cancellation.
            throw error
        } catch (exception: Exception) {
            // A cancelled coroutine fails here instead of reporting "not a member"
            coroutineContext.ensureActive()
            false
        }
    }

    fun buildShareParams(
        fid: String,
        context: StyleFilterPreferenceContext,
        info: GuestPageExtraInfo
    ): Map<String, String>? {
        if (
            !fid.isUsable() ||
            !context.isGuest ||
            context.isSingleVideo ||
            context.resolveScope() == null ||
            !context.guestScopeId.isUsable() ||
            !info.pwdId.isUsable() ||
            info.stoken.isBlank()
        ) {
            return null
        }
        // A missing parent counts as "0", and normalizeValue also maps an empty string to "0". For
        // example, a null context parent and an empty page pdirFid both become "0" and pass the
        // check below.
        val parentFid = context.parentFid?.normalizeValue() ?: "0"
        val guestPdirFid = info.pdirFid.normalizeValue()
        // Builds parameters only when the context folder is the folder of the guest share page.
        if (parentFid != guestPdirFid) {
            return null
        }

        // Asks for a page of one item from the current fid, sorted by file name; the matcher then
        // looks for the fid in the returned list.
        return mapOf(
            "pwd_id" to info.pwdId,
            "stoken" to info.stoken,
            "pdir_fid" to info.pdirFid,
            "passcode" to info.passcode,
            "_size" to "1",
            "cur_fid" to fid,
            "direction" to "after",
            "cat" to "video",
            "force" to "0",
            "_fetch_total" to "1",
            "_fetch_share" to "1",
            "_sort" to "file_name:asc",
            "_fetch_subscription" to "1",
            "search_mode" to "0",
            "fetch_update_flag" to "1",
            "fetch_current_share_read_pos" to "1",
            "ver" to "2",
            "fetch_relate_conversation" to "0",
            "fetch_share_full_path" to "0",
            "fetch_save_as_status" to "1"
        )
    }

    fun buildVideoParams(
        fid: String,
        context: StyleFilterPreferenceContext,
        nameSpace: Int?
    ): Map<String, String>? {
        if (
            !fid.isUsable() ||
            context.isGuest ||
            context.isSingleVideo ||
            context.resolveScope() == null
        ) {
            return null
        }

        return mutableMapOf(
            "cur_fid" to fid,
            "cur_value" to "",
            "direction" to "after",
            "cat" to "video",
            "_size" to "1",
            "_sort" to "file_name:asc",
            "_fetch_total" to "1",
            "need_profile_tags" to "1",
            "fetch_referer" to "1"
        ).apply {
            // A usable series id takes precedence over the plain-folder request; blank or "null"
            // series ids fall through to the folder branch.
            val seriesId = context.seriesId?.takeIf { it.isUsable() }
            if (seriesId != null) {
                put("series_id", seriesId)
                // A blank or "null" parent is sent as an empty string in series mode.
                put("pdir_fids", context.parentFid?.takeIf { it.isUsable() }.orEmpty())
                put("fetch_is_episode_num_type", "1")
                put("fetch_episode_num", "1")
            } else {
                // Without a series, a null parent means no parameters, so isMember returns false.
                // An empty parent is not rejected here.
                val parentFid = context.parentFid ?: return null
                put("pdir_fid", parentFid)
                put("entry_src", "1")
            }
            // name_space is sent only when a namespace is given.
            nameSpace?.let { put("name_space", it.toString()) }
        }
    }

    fun matchesShareDetail(
        fid: String,
        context: StyleFilterPreferenceContext,
        info: GuestPageExtraInfo,
        response: SharePageDetailResponse
    ): Boolean {
        if (context.resolveScope() == null) {
            return false
        }
        // The guest scope must match either the page's share pwdId or the owner id reported in the
        // response.
        val guestScopeId = context.guestScopeId ?: return false
        if (
            guestScopeId != info.pwdId &&
            guestScopeId != response.share?.ownerId
        ) {
            return false
        }
        // A non-blank share pwdId in the response must equal the page's pwdId; a blank or missing
        // one skips this check.
        response.share?.pwdId
            ?.takeIf(String::isNotBlank)
            ?.let { sharePwdId ->
                if (sharePwdId != info.pwdId) {
                    return false
                }
            }

        // The file must appear with category 1, file type 1 and the same normalized parent as the
        // share page.
        return response.list.any { item ->
            item.fid == fid &&
                item.category == 1 &&
                item.fileType == 1 &&
                item.pdirFid.normalizeValue() == info.pdirFid.normalizeValue()
        }
    }

    fun matchesPlayList(
        fid: String,
        context: StyleFilterPreferenceContext,
        response: PlayListInfoResponse,
        nameSpace: Int?
    ): Boolean {
        if (context.resolveScope() == null) {
            return false
        }
        // The current item and the list are both searched. A blank or "null" parent or series in
        // the context disables that filter, and a null namespace disables the namespace filter.
        return (listOfNotNull(response.cur) + response.list)
            .any { item ->
                item.fid == fid &&
                    item.category == 1 &&
                    item.fileType == 1 &&
                    (!context.parentFid.isUsable() || item.pFid == context.parentFid) &&
                    (!context.seriesId.isUsable() || item.seriesId == context.seriesId) &&
                    (nameSpace == null || item.nameSpace == nameSpace)
            }
    }

    /**
     * The literal text "null" is treated as missing, like null or blank.
     */
    private fun String?.isUsable(): Boolean {
        return !isNullOrBlank() && this != "null"
    }

    private fun String?.normalizeValue(): String {
        return this.orEmpty().ifEmpty { "0" }
    }
}

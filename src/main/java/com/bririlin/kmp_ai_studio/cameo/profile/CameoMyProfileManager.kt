/*
 * Keeps one in-memory copy of the current user's profile in a state flow and keeps it in step with
 * the server: queries refill it, successful creates and updates re-read the profile, and a
 * successful delete empties it. The network methods are suspend functions that return a success
 * flag or the fetched item, so callers watch the flow from getProfileState to see changes. A null
 * profileItem in the state means no profile is known, either because none exists or because none
 * has been loaded yet. Every write to the state goes through cacheProfile.
 */
package com.bririlin.kmp_ai_studio.cameo.profile

import cameo.http.data.ProfileItem
import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import com.bririlin.kmp_ai_studio.cameo.http.deleteMyProfile
import com.bririlin.kmp_ai_studio.cameo.http.getMyProfile
import com.bririlin.kmp_ai_studio.cameo.http.updateProfile
import com.bririlin.kmp_ai_studio.http.data.CameoCreateProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoDeleteProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoQueryProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoUpdateProfileResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * CameoMyProfileManager
 *
 * 1) 持有可更新的 StateFlow 作为“我的 Profile”缓存
 * 2) 查询时从接口拉取 myProfileItem，若请求成功则写入缓存
 * 3) 对外提供：创建、更新、删除
 */
object CameoMyProfileManager {
    /**
     * Returns the live flow itself, so collectors see every later cacheProfile write.
     */
    fun getProfileState(): MutableStateFlow<MyProfileData> {
        return profileState
    }

    // 维护一个 StateFlow 作为缓存（初始 myProfileItem 为 null）
    private val profileState =
        MutableStateFlow<MyProfileData>(
        MyProfileData(null),
    )

    // 先去看当前是否有profile
    /**
     * 搜索当前用户是否已有 Profile：
     * - 先查缓存（profileState.value）
     * - 若缓存无，则调用接口查询
     * - 若接口返回 myProfileItem，则写入缓存并返回 true
     */
    suspend fun hasProfile(): Boolean {
        // A cached item answers without any network call, so after the first hit this stays true
        // until a delete or a fetch that returns no data clears the cache.
        val cached = profileState.value
        if (cached.profileItem != null) {
            return true
        }
        // 没有的话，去接口查询
        val item = fetchProfile()
        // fetchProfile has already written the result to the cache; a failed request also gives
        // false here, the same as having no profile.
        return item != null
    }

    /**
     * Returns true without creating anything when the server already reports a profile; otherwise
     * it returns the result of createVideoProfile, with null name and desc.
     */
    suspend fun mockCreateProfile():Boolean {
        // 查询当前是否已有 Profile
        // 如果没有，就创建
        if(fetchProfile() != null) return true

        return createVideoProfile("e36bd6847fee85796969bc88308a19c6","https://cdn.example/video/sample.mp4?auth_key=AUTH_KEY_PLACEHOLDER",null, null)
    }

    suspend fun mockDeleteProfile():Boolean {
        // When no profile comes back, or the request fails, there is nothing to delete and it
        // reports true; otherwise it deletes using the ids from the fetched item.
        val item = fetchProfile()?:return true
        return deleteProfile(item.authorId,item.cameoProfileId)
    }

    /**
     * 从接口拉取 myProfileItem 并更新缓存：
     * - 请求 CameoDataAPI.getMyProfile()
     * - 请求成功时：若 data != null，则写入缓存并返回该值；若为 null，则清空缓存并返回 null
     * - 请求失败时返回 null
     */
    suspend fun fetchProfile(): ProfileItem? {
        val response: CameoQueryProfileResponse = getMyProfile()
        var item: ProfileItem? = null
        // On a failed request the cache is left as it was and null is returned, so a profile
        // cached earlier survives a network error.
        if (response.isSuccess) {
            item = response.data
            // On success both branches copy data into the cache, so a success with null data
            // clears a previously cached profile.
            if (item != null) {
                cacheProfile(item)
            } else {
                cacheProfile(null)
            }
        }
        return item
    }

    /**
     * 创建（图片 + 语音）
     * - 调用创建接口后刷新缓存
     */
    suspend fun createImageAndVoiceProfile(
        imageUrl: String?,
        imageFileId: String?,
        voiceUrl: String?,
        voiceFileId: String?,
        name: String?,
        desc: String?
    ): Boolean {
        // Null arguments become empty strings through orEmpty, and the video and invite fields are
        // sent as empty strings.
        val response: CameoCreateProfileResponse =
            CameoDataAPI.createProfile(
                profileType = "imageAndVoice",
                createType = "normal",
                originImageUrl = imageUrl.orEmpty(),
                originImageId = imageFileId.orEmpty(),
                originAudioUrl = voiceUrl.orEmpty(),
                originAudioId = voiceFileId.orEmpty(),
                originVideoId = "", originVideoUrl = "", inviteCode = "", inviteAuthorId = ""
            )
        // Success needs both the flag and a non-empty recordId; for example, isSuccess true with
        // recordId "" gives false and skips the refresh.
        val ok: Boolean = (response.data?.recordId?.isNotEmpty() == true) && response.isSuccess
        if (ok) {
            // 创建成功后刷新一次缓存
            val refreshed = getMyProfile().data
            if (refreshed != null) {
                cacheProfile(refreshed)
            }
        }
        return ok
    }

    /**
     * 创建（视频）
     * - 调用创建接口后刷新缓存
     */
    suspend fun createVideoProfile(
        videoFileId: String?,
        videoUrl: String?,
        name: String?,
        desc: String?
    ): Boolean {
        val response: CameoCreateProfileResponse =
            CameoDataAPI.createProfile(
                profileType = "video",
                createType = "normal",
                originVideoId = videoFileId.orEmpty(),
                originVideoUrl = videoUrl.orEmpty(),
                originImageId = "", originImageUrl = "", originAudioId = "", originAudioUrl = "",
                inviteCode = "", inviteAuthorId = ""
            )
        // Same success rule as the image-and-voice create: a non-empty recordId and a true success
        // flag.
        val ok: Boolean = (response.data?.recordId?.isNotEmpty() == true) && response.isSuccess
        if (ok) {
            // 创建成功后刷新一次缓存
            val refreshed = getMyProfile().data
            if (refreshed != null) {
                cacheProfile(refreshed)
            }
        }
        return ok
    }

    /**
     * 更新（图片 + 语音）
     * - 更新成功后刷新缓存
     */
    suspend fun updateImageAndVoiceProfile(
        authorId: String?,
        profileId: String?,
        voiceFileId: String?,
        voiceUrl: String?,
        imageFileId: String?,
        imageUrl: String?
    ): Boolean {
        val response: CameoUpdateProfileResponse =
            updateProfile(
                authorId = authorId.orEmpty(),
                cameoProfileId = profileId.orEmpty(),
                createType = "imageAndVoice",
                originAudioId = voiceFileId.orEmpty(),
                originAudioUrl = voiceUrl.orEmpty(),
                originImageId = imageFileId.orEmpty(),
                originImageUrl = imageUrl.orEmpty(),
                originVideoId = "", originVideoUrl = ""
            )
        // Success here requires non-null data; the refresh goes through fetchProfile, so a
        // successful query that returns no profile clears the cache.
        val ok: Boolean = response.isSuccess && (response.data != null)
        if (ok) {
            fetchProfile()
        }
        return ok
    }

    /**
     * 更新（视频）
     * - 更新成功后刷新缓存
     */
    suspend fun updateVideoProfile(
        authorId: String?,
        profileId: String?,
        newVideoFileId: String?,
        newVideoUrl: String?
    ): Boolean {
        val response: CameoUpdateProfileResponse =
            updateProfile(
                authorId = authorId.orEmpty(),
                cameoProfileId = profileId.orEmpty(),
                createType = "video",
                originVideoId = newVideoFileId.orEmpty(),
                originVideoUrl = newVideoUrl.orEmpty(),
                originImageId = "", originImageUrl = "", originAudioId = "", originAudioUrl = ""
            )
        // Same rule as the image-and-voice update; the refreshed item is discarded here and
        // reaches callers only through the flow.
        val ok: Boolean = response.isSuccess && (response.data != null)
        if (ok) {
            fetchProfile()
        }
        return ok
    }

    /**
     * 删除
     * - 删除成功后清空缓存
     */
    suspend fun deleteProfile(
        authorId: String?,
        profileId: String?
    ): Boolean {
        val response: CameoDeleteProfileResponse =
            deleteMyProfile(authorId.orEmpty(), profileId.orEmpty())
        val ok: Boolean = response.isSuccess && (response.data != null)
        if (ok) {
            // The cache is cleared locally without asking the server again; a failed delete leaves
            // it untouched.
            cacheProfile(null)
        }
        return ok
    }

    // 缓存操作：写入 myProfileItem（null 表示没有 Profile）
    fun cacheProfile(item: ProfileItem?) {
        // update applies the copy against the current value atomically, so concurrent writers do
        // not overwrite each other's changes to other fields of MyProfileData.
        profileState.update {
            it.copy(
                profileItem = item
            )
        }
    }
}

/*
 * Models a video's playback description as parsed from JSON, with each property bound to its key
 * by SerialName and defaulted when the key is absent. It covers resolutions, audio tracks,
 * last-play data, seek previews, credits settings and document labels. The doCopy overloads
 * rebuild an instance from explicit values and differ only in which trailing fields they take from
 * the caller and which they keep from the receiver. getRecordId and hasFreeLimit read only
 * videoList, so both depend on the order and content of that list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the defaults shown, so an empty JSON object gives a default resolution name of
 * "high", empty video and audio lists, preload level 0 and needFetchPreviewData false. The meta
 * property has no SerialName, so its key is the property name itself.
 */
@Serializable
data class PlayInfo(
    @SerialName("default_resolution")
    val defaultResolutionName: String? = "high",
    @SerialName("origin_default_resolution")
    val originDefaultResolutionName: String? = null,
    @SerialName("video_list")
    val videoList: List<Resolution> = emptyList(),
    @SerialName("last_play_info")
    val lastPlayInfo: LastPlayInfo? = null,
    @SerialName("audio_list")
    val audioList: List<Audio> = emptyList(),
    @SerialName("preload_level")
    val preloadLevel: Int = 0,
    @SerialName("local_file_path")
    val localFilePath: String? = null,
    @SerialName("cookie")
    val serverCookie: String? = null,
    @SerialName("seek_preview_data")
    val seekPreviewData: SeekPreviewData? = null,
    @SerialName("obj_key")
    val objKey: String? = null,
    @SerialName("need_fetch_preview_data")
    val needFetchPreviewData: Boolean = false,
    @SerialName("resolution_poll_info")
    val resolutionPollInfo: Map<String, ResolutionPollItem>? = null,
    val meta: Meta? = null,
    @SerialName("credits_setting")
    val creditsSetting: CreditsSetting? = null,
    @SerialName("doc_labels")
    val docLabels: String? = null,
) {
    /**
     * Meta is not a parameter here, so meta = meta passes the receiver's own value, and copy also
     * keeps the receiver's creditsSetting and docLabels.
     */
    fun doCopy(
        defaultResolutionName: String?,
        originDefaultResolutionName: String?,
        videoList: List<Resolution>,
        lastPlayInfo: LastPlayInfo?,
        audioList: List<Audio>,
        preloadLevel: Int,
        localFilePath: String?,
        serverCookie: String?,
        seekPreviewData: SeekPreviewData?,
        objKey: String?,
        needFetchPreviewData: Boolean,
        resolutionPollInfo: Map<String, ResolutionPollItem>?,
    ): PlayInfo = copy(
        defaultResolutionName = defaultResolutionName,
        originDefaultResolutionName = originDefaultResolutionName,
        videoList = videoList,
        lastPlayInfo = lastPlayInfo,
        audioList = audioList,
        preloadLevel = preloadLevel,
        localFilePath = localFilePath,
        serverCookie = serverCookie,
        seekPreviewData = seekPreviewData,
        objKey = objKey,
        needFetchPreviewData = needFetchPreviewData,
        resolutionPollInfo = resolutionPollInfo,
        meta = meta
    )

    /**
     * Takes meta from the caller but keeps the receiver's creditsSetting and docLabels.
     */
    fun doCopy(
        defaultResolutionName: String?,
        originDefaultResolutionName: String?,
        videoList: List<Resolution>,
        lastPlayInfo: LastPlayInfo?,
        audioList: List<Audio>,
        preloadLevel: Int,
        localFilePath: String?,
        serverCookie: String?,
        seekPreviewData: SeekPreviewData?,
        objKey: String?,
        needFetchPreviewData: Boolean,
        resolutionPollInfo: Map<String, ResolutionPollItem>?,
        meta: Meta?,
    ): PlayInfo = copy(
        defaultResolutionName = defaultResolutionName,
        originDefaultResolutionName = originDefaultResolutionName,
        videoList = videoList,
        lastPlayInfo = lastPlayInfo,
        audioList = audioList,
        preloadLevel = preloadLevel,
        localFilePath = localFilePath,
        serverCookie = serverCookie,
        seekPreviewData = seekPreviewData,
        objKey = objKey,
        needFetchPreviewData = needFetchPreviewData,
        resolutionPollInfo = resolutionPollInfo,
        meta = meta,
        creditsSetting = creditsSetting
    )

    /**
     * Takes every field from the caller except docLabels, which copy keeps from the receiver.
     */
    fun doCopy(
        defaultResolutionName: String?,
        originDefaultResolutionName: String?,
        videoList: List<Resolution>,
        lastPlayInfo: LastPlayInfo?,
        audioList: List<Audio>,
        preloadLevel: Int,
        localFilePath: String?,
        serverCookie: String?,
        seekPreviewData: SeekPreviewData?,
        objKey: String?,
        needFetchPreviewData: Boolean,
        resolutionPollInfo: Map<String, ResolutionPollItem>?,
        meta: Meta?,
        creditsSetting: CreditsSetting?,
    ): PlayInfo = copy(
        defaultResolutionName = defaultResolutionName,
        originDefaultResolutionName = originDefaultResolutionName,
        videoList = videoList,
        lastPlayInfo = lastPlayInfo,
        audioList = audioList,
        preloadLevel = preloadLevel,
        localFilePath = localFilePath,
        serverCookie = serverCookie,
        seekPreviewData = seekPreviewData,
        objKey = objKey,
        needFetchPreviewData = needFetchPreviewData,
        resolutionPollInfo = resolutionPollInfo,
        meta = meta,
        creditsSetting = creditsSetting
    )

    /**
     * Reads the record id from the first resolution only and ignores any later entries.
     */
    fun getRecordId(): String? {
        // Both checks are needed: first() throws on an empty list, and the assertion on the next
        // line would throw if videoInfo were null.
        if (videoList.isNotEmpty() && videoList.first().videoInfo != null) {
            return videoList.first().videoInfo!!.recordId
        }
        // Returned for an empty videoList or a first entry without videoInfo, for example the
        // default instance.
        return null
    }

    /**
     * Any single resolution with a matching right makes this true; an empty videoList gives false.
     */
    fun hasFreeLimit(): Boolean {
        return this.videoList.any {
            // The two literal rights are compared exactly and case-sensitively, and any other
            // value is passed to isTrialRight.
            it.right == "free_limit" || it.right == "raw_coupon" || isTrialRight(
                it.right
            )
        }
    }
}

/*
 * Carries the play-info request and maps it to API parameters through toParams, which buildParams
 * and toMap also return. Each secondary constructor fills only its own fields and leaves every
 * other field at its default.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/**
 * 请求视频播放信息的参数：文件 fid、指定的清晰度与其权益、支持的能力（supports），
 * 是否需要完整清晰度列表、用户、试看、播放来源、分享信息等。isPolling 为转码轮询发起的请求。
 * [toParams] 生成接口参数，空值不放入。
 */
data class VelteFenRequest(
    val fid: String = "",
    val resolution: String = "",
    val supports: String = "",
    val right: String? = null,
    val needResolution: Boolean = false,
    val userId: String? = null,
    val preview: String? = null,
    val playFrom: Int? = null,
    val isShare: Boolean = false,
    val shareId: String = "",
    val cloudType: String = "",
    val mediaInfo: String = "",
    val isPolling: Boolean = false,
) {
    /** 网盘文件的写法 */
    constructor(cloudFileId: String, cloudType: String, supports: String, isShare: Boolean) :
        this(fid = cloudFileId, supports = supports, isShare = isShare, cloudType = cloudType)

    /** 以播放条目 id 与播放来源请求 */
    constructor(itemUniqueId: String, mediaInfo: String, playFrom: Int) :
        this(fid = itemUniqueId, mediaInfo = mediaInfo, playFrom = playFrom)

    /** 以文件 id、分享 id 与用户请求 */
    constructor(fileId: String, shareId: String, userId: String?) :
        this(fid = fileId, shareId = shareId, userId = userId)

    fun toParams(): Map<String, String> {
        // Insertion order keeps fid as the first key.
        val params = LinkedHashMap<String, String>()
        // fid is sent even when empty.
        params["fid"] = fid
        if (resolution.isNotEmpty()) params["resolution"] = resolution
        if (supports.isNotEmpty()) params["supports"] = supports
        // Nullable strings count as absent when null or empty.
        if (!right.isNullOrEmpty()) params["right"] = right
        // Boolean flags are sent as "1" only when true; false leaves the key out.
        if (needResolution) params["need_resolution"] = "1"
        if (!userId.isNullOrEmpty()) params["user_id"] = userId
        // preview differs from the others: an empty string is still sent, and only null is left
        // out.
        if (preview != null) params["preview"] = preview
        // For example, playFrom = 3 adds play_from = "3".
        if (playFrom != null) params["play_from"] = playFrom.toString()
        if (isShare) params["is_share"] = "1"
        if (shareId.isNotEmpty()) params["share_id"] = shareId
        if (cloudType.isNotEmpty()) params["cloud_type"] = cloudType
        if (mediaInfo.isNotEmpty()) params["media_info"] = mediaInfo
        return params
    }

    /**
     * buildParams and toMap are aliases, and each call builds a new map.
     */
    fun buildParams(): Map<String, String> = toParams()

    fun toMap(): Map<String, String> = toParams()
}

package app.clouddrive.video

/**
 * 视频预览参数数据类
 *
 * @property pwdId 分享链接ID
 * @property stoken 分享链接Token
 * @property fid 文件ID
 * @property fidToken 文件Token
 * @property pathNo 路径编号
 * @property fetchRecentSaveFile 是否获取最近保存的文件
 * @property fetchSupportResolution 是否获取支持的播放分辨率
 * @property fetchSupportAudio 是否获取支持的播放音频
 * @property supports 支持项
 * @property fetchVideoDuration 是否获取视频持续时间
 * @property fetchTrialVideo 是否获取试看视频
 */
data class VideoPreviewParams(
    val pwdId: String,
    val stoken: String,
    val fid: String,
    val fidToken: String,
    val pathNo: Int? = null,
    val fetchRecentSaveFile: Int? = null,
    val fetchSupportResolution: Int? = 1,
    val fetchSupportAudio: Int? = 1,
    val supports: String? = null,
    val fetchVideoDuration: Int? = null,
    val fetchTrialVideo: Int? = null,
) {
    /**
     * 将参数对象转换为Map
     *
     * @return 参数Map
     */
    fun toMap(): Map<String, String> {
        // Required fields are always present; a null optional field is left out instead of being
        // sent as an empty value.
        return buildMap {
            put("pwd_id", pwdId)
            put("stoken", stoken)
            put("fid", fid)
            put("fid_token", fidToken)
            pathNo?.let { put("path_no", it.toString()) }
            fetchRecentSaveFile?.let { put("fetch_recent_save_file", it.toString()) }
            // These two default to 1, so params built with only the four required fields map to
            // six entries, e.g. fetch_support_resolution=1.
            fetchSupportResolution?.let { put("fetch_support_resolution", it.toString()) }
            fetchSupportAudio?.let { put("fetch_support_audio", it.toString()) }
            supports?.let { put("supports", it) }
            fetchVideoDuration?.let { put("fetch_video_duration", it.toString()) }
            fetchTrialVideo?.let { put("fetch_trial_video", it.toString()) }
        }
    }
}

/*
 * Holds the inputs of the shared-video preview request and turns them into its query map.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 分享视频试看接口的参数：文件 fid 与分享信息 */
data class PreviewRequestParams(
    val fid: String,
    val pwdId: String = "",
    val stoken: String = "",
    val passcode: String = "",
    val supports: String = "",
) {
    fun toMap(): Map<String, String> {
        // LinkedHashMap keeps insertion order, so fid always comes first.
        val params = LinkedHashMap<String, String>()
        params["fid"] = fid
        // fid is sent even when empty, but each other field only when non-empty; for example, only
        // pwdId set gives {fid, pwd_id}.
        if (pwdId.isNotEmpty()) params["pwd_id"] = pwdId
        if (stoken.isNotEmpty()) params["stoken"] = stoken
        if (passcode.isNotEmpty()) params["passcode"] = passcode
        if (supports.isNotEmpty()) params["supports"] = supports
        return params
    }
}

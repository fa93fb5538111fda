/*
 * Carries the share identifiers a guest needs to play a shared video, built from the page's
 * share_file_data JSON object.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * 访客（分享页）播放所需的分享信息：分享 id（pwdId）、访问令牌（stoken）、提取码、分享目录，
 * 以及转存时带上的分享路径、分享文件夹与标记。
 */
data class GuestPageExtraInfo(
    val pwdId: String = "",
    val stoken: String = "",
    val passcode: String = "",
    val pdirFid: String = "",
    val sharePath: String = "",
    val shareFolder: String = "",
    val hasFlag: Boolean = false,
) {
    /** 分享 id */
    val shareId: String get() = pwdId

    /** 分享访问令牌 */
    val shareKey: String get() = stoken

    companion object {
        /** 从页面参数的 share_file_data 读取分享信息，没有分享 id 时为 null */
        @JvmStatic
        fun from(shareFileData: JsonObject?): GuestPageExtraInfo? {
            val data = shareFileData ?: return null
            // A missing key or a non-primitive value such as an object or array reads as ""; a
            // number such as 1 reads as its text "1".
            fun read(key: String): String = (data[key] as? JsonPrimitive)?.content.orEmpty()
            val pwdId = read("pwd_id")
            // Without pwd_id no info is built at all, even when the other keys are present.
            if (pwdId.isEmpty()) return null
            // has_flag is true for "1" or "true" in any casing; "0", "yes" or a missing key give
            // false.
            return GuestPageExtraInfo(
                pwdId = pwdId,
                stoken = read("stoken"),
                passcode = read("passcode"),
                pdirFid = read("pdir_fid"),
                sharePath = read("share_path"),
                shareFolder = read("share_folder"),
                hasFlag = read("has_flag").let { it == "1" || it.equals("true", ignoreCase = true) },
            )
        }
    }
}

/*
 * Joins name, right, transStatus, accessAble and a url flag into one colon-separated key.
 */
package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import functional.Callback2

/**
 * 拼接清晰度信息作为 key
 */
class ResolutionKeyFactory : Callback2<Resolution, String> {
    override fun invoke(resolution: Resolution): String {
        // A null videoInfo, a null url or an empty url all give "noUrl", e.g. "A:r:t:a:noUrl".
        val hasUrl = resolution.videoInfo?.url?.isNotEmpty() ?: false
        val hasUrlStr = if (hasUrl) "url" else "noUrl"
        return "${resolution.name}:${resolution.right}:${resolution.transStatus}:${resolution.accessAble}:$hasUrlStr"
    }
}

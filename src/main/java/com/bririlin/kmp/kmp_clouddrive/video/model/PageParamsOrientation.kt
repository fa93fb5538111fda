/*
 * Reads the start orientation requested in the page params' extra data.
 */
@file:JvmName("PageParamsOrientation")

package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.json.JsonPrimitive

/** 打开播放页时指定的屏幕方向（extData 的 start_orientation），未指定时为竖屏 */
fun CloudPlayerPageParams.screenOrientation(): ScreenOrientation {
    // A missing key, a non-primitive value, or any text other than exactly landscape (such as
    // Landscape) yields portrait.
    val value = (extData?.get("start_orientation") as? JsonPrimitive)?.content
    return if (value == "landscape") ScreenOrientation.LANDSCAPE else ScreenOrientation.PORTRAIT
}

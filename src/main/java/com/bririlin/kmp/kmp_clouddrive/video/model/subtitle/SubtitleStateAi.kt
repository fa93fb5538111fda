/*
 * Names the Java facade class SubtitleStateAiCompat and re-exports the model package's AI subtitle
 * helpers, each one forwarding to its namesake.
 */
@file:JvmName("SubtitleStateAiCompat")

package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.aiSourceLange as modelAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange as modelGetAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSubtitleName as modelGetAiSubtitleName

/*
 * 与 com.bririlin.kmp.kmp_clouddrive.video.model 中同名函数相同，供按本包导入的调用方使用。
 */

val SubtitleState.aiSourceLange: String?
    @JvmName("aiSourceLangeOf") get() = modelAiSourceLange

/**
 * On the JVM, this function and the extension below would both compile to a static
 * getAiSourceLange(SubtitleState), so the extension gets its own JVM name. The property getter
 * above is renamed for the same reason.
 */
fun getAiSourceLange(state: SubtitleState): String = modelGetAiSourceLange(state)

@JvmName("getAiSourceLangeExt")
fun SubtitleState.getAiSourceLange(): String = modelGetAiSourceLange(this)

fun getAiSubtitleName(state: SubtitleState): String = modelGetAiSubtitleName(state)

@JvmName("getAiSubtitleNameExt")
fun SubtitleState.getAiSubtitleName(): String = modelGetAiSubtitleName(this)

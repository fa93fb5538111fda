/*
 * Base for player controllers: each subclass implements handleIntent and may start lifecycle-bound
 * work with launchTask.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoIntentHandler
import kotlinx.coroutines.CoroutineScope

/**
 * 播放页各功能控制器的基类：处理界面发来的意图，并可在页面生命周期内启动任务
 * （lifecycleRepeater 为空时不启动）。
 */
abstract class BaseVideoController(
    protected val lifecycleRepeater: LifecycleRepeater?,
) : VideoIntentHandler {

    abstract override fun handleIntent(intent: VideoIntent)

    /** 启动随页面生命周期结束的任务 */
    protected fun LifecycleRepeater.launchTask(block: suspend CoroutineScope.() -> Unit) {
        // Delegates to launchScope; because it extends a non-null repeater, it cannot run when
        // lifecycleRepeater is null.
        launchScope(block)
    }
}

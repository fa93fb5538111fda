/*
 * Shows share-page toasts, using the player toast when both PlayerSettings.isVipLimitCached() and
 * CodecCapability.isPlayerToastAvailable() hold, else the standard toast manager.
 * showToastAfterCurrent asks the native bridge to queue the message behind the current toast,
 * passing that same choice as a preference, and falls back to showToast only on a non-cancellation
 * exception.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import app.livephoto.provider.NativeBridge
import com.alrivik.ui.toast.ToastManager
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 分享页面 Toast 工具
 * 限制模式下且 PlayerToast 可用时使用 PlayerToast，其他场景使用原生 Toast
 */
object ShareToastHelper {
    /**
     * 显示 Toast，根据场景自动选择 PlayerToast 或原生 Toast
     */
    fun showToast(text: String) {
        // 限制模式下且 PlayerToast 可用时，使用 PlayerToast
        if (PlayerSettings.isVipLimitCached() && CodecCapability.isPlayerToastAvailable()) {
            CodecCapability.showPlayerToast(text)
        } else {
            ToastManager.getInstance().showToast(text, 0)
        }
    }

    /**
     * 在当前 Toast 之后显示 Toast，Native 调用失败时回退到 showToast
     */
    fun showToastAfterCurrent(text: String) {
        // This is evaluated on the caller's thread before launching, so it reflects the state at
        // the moment of the call.
        val useQuark = PlayerSettings.isVipLimitCached() && CodecCapability.isPlayerToastAvailable()
        AppCoroutineScope.getScope().launch {
            try {
                // After 5000 ms this yields null and nothing is shown; a timeout does not trigger
                // the fallback.
                withTimeoutOrNull(5000L) {
                    NativeBridge.call(
                        method = "base.showToast",
                        params = mapOf(
                            "message" to text,
                            "afterCurrent" to true,
                            "preferPlayerToast" to useQuark
                        )
                    )
                }
                // 超时则不回退到普通 Toast
            } catch (e: kotlinx.coroutines.CancellationException) {
                // 协程取消需要重新抛出，这是正常的协程行为
                throw e
            } catch (e: Exception) {
                // Native 插队不可用时回退到普通 Toast
                showToast(text)
            }
        }
    }
}

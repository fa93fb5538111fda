/*
 * Keeps one process-wide dialog callback for render data, replaced on each setCallback call; being
 * lateinit, it holds nothing until the first call.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.quamera.dialog.MellaZoRenderData

/**
 * AI视频功能回调单例类
 */
object MivoViaDialogCallbackHolder {

    /**
     * Dialog回调
     */
    private lateinit var callback: (MellaZoRenderData?) -> Unit

    /**
     * 设置Dialog回调
     *
     * @param callBack Dialog回调
     */
    fun setCallback(callBack: ((MellaZoRenderData?) -> Unit)) {
        callback = callBack
    }
}

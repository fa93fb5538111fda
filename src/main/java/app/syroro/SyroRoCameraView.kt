package app.syroro

import com.uc.webview.export.extension.IEmbedView

/**
 * The camera preview that a page embeds for the live chat: follows the page's resume and pause,
 * takes the preview size, and hands its frames to the feeder that the provider gives it.
 */
interface SyroRoCameraView : IEmbedView {
    fun onResume()

    fun onPause()

    fun setPreviewSize(width: Int, height: Int)

    fun setCameraListener(cameraListener: VideoFrameFeeder)
}

package camera.embed

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import android.view.View
import app.syroro.SyroRoCameraView
import app.syroro.VideoFrameFeeder
import com.bririlin.skcamera.core.preview.SKCameraPreviewView
import com.bririlin.skcamera.render.view.RenderStrategy
import com.uc.webview.export.extension.EmbedViewConfig
import com.uc.webview.export.extension.IEmbedViewContainer

class EmbeddedCameraView(context: Context, embedViewConfig: EmbedViewConfig, container: IEmbedViewContainer?) :
    SyroRoCameraView, IEmbedViewContainer.OnParamChangedListener, IEmbedViewContainer.OnStateChangedListener {
    private val previewView: SKCameraPreviewView = SKCameraPreviewView(context, true, RenderStrategy.DIRTY_UPDATE)
    private val controller: CameraPreviewController = CameraPreviewController(context, previewView)

    override fun onResume() {
        previewView.onResume()
    }

    override fun onPause() {
        previewView.onPause()
    }

    init {
        controller.setPreviewSize(Size(embedViewConfig.mWidth, embedViewConfig.mHeight))
        controller.startCamera()
        container?.apply {
            setOnParamChangedListener(this@EmbeddedCameraView)
            setOnStateChangedListener(this@EmbeddedCameraView)
        }
    }

    override fun setPreviewSize(width: Int, height: Int) {
        val previewSize = Size(width, height)
        controller.setPreviewSize(previewSize)
    }

    override fun setCameraListener(cameraListener: VideoFrameFeeder) {
        controller.setCameraListener(cameraListener)
    }

    override fun getSnapShot(): Bitmap? {
        return null
    }

    override fun getView(): View {
        return previewView
    }

    override fun onParamChanged(key: Array<String>, value: Array<String>) {
        if (key.size == 0 || value.size == 0) {
            Log.e("EmbeddedCameraView", "onParamChanged param is empty")
            return
        }
        val k = key[0]
        val v = value[0]
        val isFlash = k == "flash"
        if (isFlash) {
            controller.setFlashEnabled("1" == v)
        } else if (k == "is_front") {
            controller.switchCamera("1" == v)
        }
    }

    override fun onAttachedToWebView() {
        controller.onAttached()
    }

    override fun onDetachedFromWebView() {
        controller.onDetached()
    }

    override fun onDestroy() {
        controller.onDestroy()
    }
}

package camera.embed

import android.content.Context
import android.util.Rational
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import app.syroro.VideoFrameFeeder
import appcontext.AppContextHolder
import camerainfo.CaptureConfig
import legacycamera.LegacyCameraModule
import com.bririlin.quamera.camerax.AbstractCameraController
import com.bririlin.quamera.camerax.CameraXController
import com.bririlin.skcamera.SKCamera
import com.bririlin.skcamera.analysis.DetectorPipeline
import com.bririlin.skcamera.core.preview.SKCameraPreviewView
import com.bririlin.skcamera.core.preview.SKViewPort
import com.alrivik.feature.study.main.camera.SkCameraInitializer
import com.alrivik.feature.study.main.camera.CameraController
import com.alrivik.feature.study.result.ResultLifecycleOwner
import com.alrivik.services.permission.PermissionChecker
import com.alrivik.services.permission.PermissionGroups
import iq.EmbedEvent
import executor.ExecutorHolder
import java.util.concurrent.Executors

class CameraPreviewController(private val context: Context, private val previewView: SKCameraPreviewView) {
    private val skCamera: SKCamera = SKCamera()
    private val lifecycleOwner: LifecycleOwner
    private var cameraListener: VideoFrameFeeder? = null
    private var previewSize: Size? = null
    private var cameraController: CameraController? = null
    private var detector: YuvDetector? = null

    private var awaitingFirstFrame = true

    // 首帧回调
    fun onFirstFrame() {
        if (!awaitingFirstFrame) {
            return
        }
        awaitingFirstFrame = false
        cameraListener?.onRecordStart()
        System.currentTimeMillis()
    }

    init {
        System.currentTimeMillis()
        skCamera.selectCamera(
            LegacyCameraModule::class.java
        )
        SkCameraInitializer.init()
        lifecycleOwner = ResultLifecycleOwner()

        // 监听摄像头帧出现，一般表示首帧出现
        previewView.setCameraFrameAvailableListener {
            onFirstFrame()
        }
        previewView.render.setRenderListener(null)
        System.currentTimeMillis()
    }

    fun setFlashEnabled(enable: Boolean) {
        (cameraController as CameraXController).setFlashEnabled(enable)
    }

    fun onAttached() {
        (lifecycleOwner as ResultLifecycleOwner).resume()
        detector?.start()
    }

    fun onDestroy() {
        detector?.release()
        (lifecycleOwner as ResultLifecycleOwner).release()
    }

    fun onDetached() {
        detector?.stop()
    }

    fun startCamera() {
        (lifecycleOwner as ResultLifecycleOwner).onCreate()
        if (PermissionChecker.isGranted(
                AppContextHolder.getAppContext(),
                PermissionGroups.CAMERA
            )
        ) {
            System.currentTimeMillis()
            val currentCameraModule = skCamera.currentCamera
            val cameraInitFuture = currentCameraModule.init(context)
            cameraInitFuture.addListener(
                RefreshRunnable(this),
                ExecutorHolder.getExecutor()
            )
        } else {
            cameraListener?.onRecordError()
        }
    }

    fun setCameraListener(listener: VideoFrameFeeder) {
        cameraListener = listener
    }

    fun setPreviewSize(size: Size) {
        previewSize = size
    }

    fun switchCamera(isFront: Boolean) {
        System.currentTimeMillis()
        val imgSize = previewSize ?: Size(
            1440,
            1920
        )
        val selectorConfig = if (isFront) SKCamera.sFrontConfig else SKCamera.sRearConfig
        val executor = Executors.newSingleThreadExecutor()
        val detectNode = DetectorPipeline(executor)
        val callback: EmbedEventCallback = object : EmbedEventCallback {
            override fun onEvent(image: EmbedEvent) {
                image.getImage()?.let {
                    cameraListener?.pushFrame(it, image.getMetadata().rotationDegrees)
                }
            }
        }

        if (detector == null) {
            detector = YuvDetector(detectNode, callback)
        } else {
            detector?.release()
            detector = YuvDetector(detectNode, callback)
        }
        val imageAnalysis = CaptureConfig.Builder(context, selectorConfig, imgSize)
            .setAnalysis(imgSize, detectNode.callback, detectNode.executor).build()
        if (cameraController == null) {
            cameraController = skCamera.currentCamera.createController(context)
            (cameraController as AbstractCameraController).bindLifecycle(lifecycleOwner)
        }
        val viewPort = previewView.viewPort
        val finalViewPort =
            viewPort ?: SKViewPort.Builder(Rational(imgSize.width, imgSize.height), 0)
                .setScaleType(1).build()
        (cameraController as AbstractCameraController).bindPreview(
            previewView.surfaceProvider,
            finalViewPort,
            previewView.display
        )
        (cameraController as CameraXController).setCaptureConfig(imageAnalysis)
        if (detector == null || detector?.state != 3) {
            detector?.start()
        }
        System.currentTimeMillis()
    }
}

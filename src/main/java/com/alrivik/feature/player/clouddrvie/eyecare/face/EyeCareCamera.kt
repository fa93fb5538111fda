/*
 * Opens the front camera with Camera2, streams YUV_420_888 frames into a two-slot ImageReader, and
 * returns the newest frame as a rotated gray frame with focal lengths attached. open must run
 * before captureFrame and close. It suspends first until the device opens and then until the
 * session is configured, and only after that submits a repeating preview request. Device, session
 * and capture callbacks all run on the main-looper Handler. CaptureCallback writes focalRange
 * there, and captureFrame reads it on the caller's thread. close releases the session, the device
 * and the reader, then suspends until the device callback completes the deferred stored during
 * open.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.view.Surface
import android.view.WindowManager
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LogLevel2

/**
 * 前摄生命周期管理器：[open] 打开前摄并输出 YUV 帧，[captureFrame] 读取最新帧，[close] 释放资源。
 *
 * 相机回调均在主线程 Handler 上执行。
 */
class EyeCareCamera(private val context: Context) {

    /** 设备无前摄时抛出 */
    class NoFrontCameraException : IllegalStateException("设备没有可用前摄")

    /** open 成功后持有，close 时置 null。 */
    private var cameraDevice: CameraDevice? = null
    /**
     * Assigned only after createSession resumes, so it stays null if open fails before the session
     * is configured; close clears it.
     */
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null

    /** 前摄传感器方向（度），captureFrame 据此计算帧旋转角。 */
    private var sensorOrientation: Int = 0

    /** 相机关闭回调到达后 complete，close 时等待。 */
    private var openDeferred: CompletableDeferred<Unit>? = null

    /** 估算的前摄焦距 (first, second)，captureFrame 按帧旋转决定是否互换。 */
    @Volatile private var focalRange: Pair<Float, Float>? = null

    /** 相机回调中记录的异常，captureFrame 读取时抛出。 */
    @Volatile internal var pendingError: Exception? = null

    /**
     * All openCamera, createCaptureSession and setRepeatingRequest callbacks are delivered through
     * this Handler, so they run one at a time on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 打开前摄并开始输出 YUV 帧。
     *
     * 选像素数最接近 [TARGET_PIXELS] 的 YUV_420_888 输出尺寸，以预览模板持续提交请求。
     */
    @Suppress("LongMethod")
    suspend fun open() {
        val cameraManager: CameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Takes the first id whose LENS_FACING is FRONT, so the order of cameraIdList decides
        // which one is used when there are several.
        val frontId = cameraManager.cameraIdList.firstOrNull { id ->
            val facing = cameraManager
                .getCameraCharacteristics(id)
                .get(CameraCharacteristics.LENS_FACING)
            facing == CameraCharacteristics.LENS_FACING_FRONT
        }
            ?: throw NoFrontCameraException()

        val characteristics = cameraManager.getCameraCharacteristics(frontId)
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        // takeIf turns an empty size array into null, so the single throw below covers both a
        // missing map and a format with no sizes.
        val sizes = map?.getOutputSizes(ImageFormat.YUV_420_888).orEmpty().takeIf { it.isNotEmpty() }
        // 取像素数最接近目标值的输出尺寸
        val picked = sizes?.minByOrNull {
            // Distance in pixels from 76800: 320×240 gives 0, 352×288 gives 24576 and 640×480
            // gives 230400, so 320×240 wins; on a tie minByOrNull keeps the earlier size.
            abs(it.width * it.height - TARGET_PIXELS)
        } ?: throw IllegalStateException("前摄不支持 YUV 采集")

        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        val frameW = picked.width
        val frameH = picked.height
        val fovCalculator = FocalLengthCalculator(characteristics, frameW, frameH)
        // Called with no capture result to give captureFrame an initial value; CaptureCallback
        // replaces it once frames complete.
        focalRange = fovCalculator.computeFocalLength(null)

        // Holds at most two images. captureFrame closes each image it acquires, which keeps a slot
        // free for the next frame.
        val reader = ImageReader.newInstance(
            picked.width,
            picked.height,
            ImageFormat.YUV_420_888,
            2,
        )
        imageReader = reader

        val deferredOpen = suspendCancellableCoroutine<CameraDevice> { cont ->
            val disc = CompletableDeferred<Unit>()
            // Stored before openCamera so close can wait for the device's close callback even if a
            // later step of open throws.
            this.openDeferred = disc
            try {
                @Suppress("MissingPermission")
                cameraManager.openCamera(
                    frontId,
                    object : CameraDevice.StateCallback() {
                        override fun onOpened(device: CameraDevice) {
                            // If the coroutine was cancelled before the device arrived, the
                            // onCancellation lambda closes the freshly opened device instead of
                            // leaving it open.
                            cont.resume(device) { device.close() }
                        }

                        override fun onDisconnected(device: CameraDevice) {
                            // Completes the close signal here too, since close must not wait
                            // forever; a later complete from onClosed just returns false.
                            disc.complete(Unit)
                            device.close()
                            // The guard stops a disconnect that arrives after onOpened has already
                            // resumed the coroutine from resuming it a second time.
                            if (cont.isActive) {
                                cont.resumeWithException(IOException("Camera disconnected"))
                            }
                        }

                        override fun onError(device: CameraDevice, error: Int) {
                            disc.complete(Unit)
                            device.close()
                            if (cont.isActive) {
                                cont.resumeWithException(IOException("Camera error: $error"))
                            }
                        }

                        override fun onClosed(device: CameraDevice) {
                            disc.complete(Unit)
                        }
                    },
                    mainHandler,
                )
            } catch (e: Exception) {
                // 打开失败时不再等待关闭回调
                openDeferred = null
                // Rethrowing inside the suspend block makes open fail with the openCamera
                // exception.
                throw e
            }
        }
        cameraDevice = deferredOpen

        val session = createSession(deferredOpen, reader)
        captureSession = session

        val request = deferredOpen
            .createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            .apply {
                addTarget(reader.surface)
                // 设备支持时固定 1.0 倍变焦
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val range = characteristics
                        .get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
                    // CONTROL_ZOOM_RATIO exists only on Android R and later, and it is set only
                    // when the advertised range includes 1.0.
                    if (range?.contains(1.0f) == true) {
                        set(CaptureRequest.CONTROL_ZOOM_RATIO, 1.0f)
                    }
                }
            }
        // 从下限不低于 EYE_CARE_FPS 的 FPS 范围中选一档；查询失败时不设置，沿用默认请求。
        val aeTarget = try {
            // Example: with [7,30], [10,30], [15,15] and [30,30], the filter drops [7,30], and the
            // lowest lower bound picks [10,30]; between [10,20] and [10,30], thenByDescending
            // picks [10,30].
            characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
                ?.asList()
                ?.filter { it.lower >= EYE_CARE_FPS }
                ?.minWithOrNull(
                    compareBy<Range<Int>> { it.lower }
                        .thenByDescending { it.upper },
                )
        } catch (e: IllegalArgumentException) {
            // Returning null makes submitRequest send the request without an FPS range.
            LogLevel2.logger.w(TAG, "前摄FPS范围不可用，沿用默认请求", e)
            null
        }
        submitRequest(session, request, fovCalculator, aeTarget)
    }

    /** 在已打开的前摄上创建输出到 [reader] 的会话。 */
    @Suppress("DEPRECATION")
    private suspend fun createSession(device: CameraDevice, reader: ImageReader): CameraCaptureSession =
        suspendCancellableCoroutine { cont ->
            device.createCaptureSession(
                listOf(reader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        cont.resume(session)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        cont.resumeWithException(IllegalStateException("前摄会话配置失败"))
                    }
                },
                mainHandler,
            )
        }

    /**
     * 提交持续请求。
     *
     * [aeRange] 非 null 时先尝试带该 FPS 范围的请求；被拒绝（IllegalArgumentException 或
     * CAMERA_ERROR）时回退到未设 FPS 范围的请求。其他 CameraAccessException 照常抛出。
     */
    private fun submitRequest(
        session: CameraCaptureSession,
        request: CaptureRequest.Builder,
        fovCalculator: FocalLengthCalculator,
        aeRange: Range<Int>?,
    ) {
        val cb = CaptureCallback(this, fovCalculator)
        // 未设 FPS 范围的请求，供回退使用
        val defaultRequest = request.build()
        if (aeRange != null) {
            try {
                request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, aeRange)
                // Returning here skips the default request, so only one repeating request is
                // submitted.
                session.setRepeatingRequest(request.build(), cb, mainHandler)
                return
            } catch (e: IllegalArgumentException) {
                LogLevel2.logger.w(TAG, "前摄拒绝FPS范围 $aeRange，沿用默认请求", e)
            } catch (e: CameraAccessException) {
                // Only CAMERA_ERROR falls back to the default request; any other reason, such as a
                // disconnect, propagates out of open.
                if (e.reason != CameraAccessException.CAMERA_ERROR) {
                    throw e
                }
                LogLevel2.logger.w(TAG, "前摄提交FPS范围 $aeRange 失败，回退默认请求一次", e)
            }
        }
        // Reached when no FPS range was chosen or when the range request was rejected.
        session.setRepeatingRequest(defaultRequest, cb, mainHandler)
    }

    /** 读取最新一帧并按屏幕与传感器方向旋转；未打开或无可用帧时返回 null。 */
    @Suppress("DEPRECATION")
    fun captureFrame(): EyeCareGrayFrame? {
        // A recorded error is thrown before any frame is read. It is not cleared here, so every
        // later call throws it as well.
        pendingError?.let { throw it }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = wm.defaultDisplay.rotation
        // Example: display ROTATION_90 with a sensor orientation of 270 gives (90+270)%360 = 0;
        // ROTATION_0 with 270 gives 270.
        val rotationDeg = (when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        } + sensorOrientation) % 360
        val calculatedFocal = focalRange
        // At 90 or 270 degrees the frame's width and height trade places, so the focal lengths for
        // x and y are swapped with them.
        val needsSwap = rotationDeg == 90 || rotationDeg == 270
        // Returns null when the reader is closed or no new image has arrived; use closes the image
        // after conversion and frees its reader slot.
        return imageReader?.acquireLatestImage()?.use { image ->
            image.toGrayFrame(rotationDeg).copy(
                focalLengthX = if (needsSwap) calculatedFocal?.second else calculatedFocal?.first,
                focalLengthY = if (needsSwap) calculatedFocal?.first else calculatedFocal?.second,
            )
        }
    }

    /**
     * 依次关闭 [captureSession]、[cameraDevice] 与 [imageReader]，并等待相机关闭回调。
     *
     * 会话或设备关闭失败时仍继续释放，最后抛出最近一次的异常。
     */
    suspend fun close() {
        // Holds only the most recent failure; an error from the session is replaced if the device
        // close also throws.
        var pending: Throwable? = null
        try {
            captureSession?.close()
        } catch (t: Throwable) {
            pending = t
        }
        captureSession = null
        try {
            cameraDevice?.close()
        } catch (t: Throwable) {
            pending = t
        }
        cameraDevice = null
        // Closed after the device, whose session was writing to this reader's surface.
        imageReader?.close()
        imageReader = null
        // Suspends until onClosed, onDisconnected or onError completes the signal; the field is
        // null if open never got as far as openCamera.
        openDeferred?.await()
        openDeferred = null
        // Thrown only after every resource has been released and the close callback has arrived.
        pending?.let { throw it }
    }

    /** Takes the focal lengths from each completed frame's result; a frame without them keeps the last ones. */
    private class CaptureCallback(
        private val camera: EyeCareCamera,
        private val fovCalculator: FocalLengthCalculator,
    ) : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            // A null result leaves the previous focalRange in place.
            fovCalculator.computeFocalLength(result)?.let { camera.focalRange = it }
        }
    }

    companion object {
        private const val TAG = "EyeCareCamera"

        /** 目标输出像素数（320×240） */
        private const val TARGET_PIXELS = 76800

        /** FPS 范围下限的最小值 */
        private const val EYE_CARE_FPS = 10
    }
}

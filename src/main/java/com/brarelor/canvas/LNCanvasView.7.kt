package com.brarelor.canvas

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Handler
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.content.Context
import java.io.InputStream
import kotlin.math.roundToInt

@SuppressLint("InvalidColorLongUse")
open class LNCanvasView(context: Context) :
    TextureView(context),
    TextureView.SurfaceTextureListener,
    LNCanvasNativeCallback {

    /**
     * enableCall lives in the companion, so it gates every LNCanvasView instance at once, not just
     * this one.
     */
    companion object {
        /**
         * 是否使能画布调用
         */
        private var enableCall = true
    }

    //layer id
    private var layer_id = "5BA86303-01C1-435E-9844-7C7365011B33"
    private var currentImage: Bitmap? = null
    private var setupImage: Bitmap? = null
    private var mOriginImage: Bitmap? = null
    private val nativeWrapper = LNCanvasNativeHelper()

    var previewDensity: Float = 1f

    //画布容器宽高(用画布)
    private var containerWidth = 0
    private var containerHeight = 0

    private var isShowWaterMask = false
    private var isShowHumanMask = false
    private var isShowHandWriteMask = false
    private var isShowSegmentDotLine = false

    private var density = 1f
    private var containerPixelWidth = 0
    private var containerPixelHeight = 0
    private var enablePanningCanvas = true

    private var surfaceTextureCallback: SurfaceTextureCallback? = null
    private val mainHandler = Handler(context.mainLooper)
    
    // 皮肤分割开关：设置为true启用，false不执行皮肤分割
    private val enableSegment = false

    protected open fun onViewTap(x: Float, y: Float) {
        nativeOnTap(x, y, getDensity())
    }

    protected open fun onViewPanned(distanceX: Float, distanceY: Float, x: Float, y: Float, state: Int) {
        // While panning is disabled, pan events are dropped entirely.
        if (enablePanningCanvas) {
            nativeOnPan(distanceX, distanceY, x, y, getDensity(), state)
        }
    }

    protected open fun onViewPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        nativeOnPinch(scaleFactor, x, y, density)
        // Pinch redraws at once, using the given density for the pinch and getDensity() for the
        // draw. Pan and rotate do not redraw here.
        nativeDraw(getDensity())
    }

    protected open fun onViewRotated(rotationDegrees: Float) {
        nativeOnRotate(rotationDegrees)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!enableCall) return
        if (currentImage != null && visibility == View.VISIBLE) {
            nativeDraw(getDensity())
        }
    }

    fun updateCanvasDensity(density: Float, width: Int, height: Int) {
        this.previewDensity = density
        this.containerWidth = width
        this.containerHeight = height
        val size = (containerWidth * previewDensity).toIntProtected(
            { 0 },
            { isPositive -> if (isPositive) Int.MAX_VALUE else Int.MIN_VALUE },
            { 0 })
        updateCanvasSize()
    }

    // 转换为Int：NaN、无穷大和超出Int范围时分别交给对应回调处理
    fun Float.toIntProtected(
        onNaN: () -> Int,
        onInfinite: (Boolean) -> Int,
        onOverflow: (Float) -> Int
    ): Int {
        // NaN is checked first because it compares false with everything and would reach
        // roundToInt, which throws for NaN. Infinity is checked before the range test so it goes
        // to onInfinite, not onOverflow.
        return when {
            isNaN() -> onNaN()
            isInfinite() -> onInfinite(this > 0f)
            // Int.MAX_VALUE.toFloat() rounds up to 2147483648f, so that exact value is not above
            // it; it reaches roundToInt, which clamps it to Int.MAX_VALUE. For example, 360 * 2.5f
            // gives 900f and returns 900.
            this > Int.MAX_VALUE.toFloat() || this < Int.MIN_VALUE.toFloat() -> onOverflow(this)
            else -> roundToInt()
        }
    }

    private fun updateWithConfig(config: AICanvasToolConfig) {
        val setting = config.settings
        setting?.let {
            // Flags are only ever set to true here and never cleared, so a later config with
            // maskShow false keeps earlier flags. All sets the watermark and human flags but not
            // handwriting. An unknown maskType changes nothing.
            if(it.maskShow){
                when (it.maskType) {
                    MaskType.All.value -> {
                        isShowWaterMask = true
                        isShowHumanMask = true
                    }

                    MaskType.HandWriting.value -> {
                        isShowHandWriteMask = true
                    }

                    MaskType.Human.value -> {
                        isShowHumanMask = true
                    }

                    MaskType.Watermark.value -> {
                        isShowWaterMask = true
                    }
                }
            }
        }
    }

    fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig) {
        if (!enableCall) return
        containerWidth = width ?: 0
        containerHeight = height ?: 0
        // currentImage must be set before nativeDraw, and onWindowVisibilityChanged redraws only
        // while it is non-null.
        this.currentImage = originImage
        this.setupImage = originImage
        updateWithConfig(config)
        setupImageLayer(originImage)
        nativeDraw(getDensity())
    }

    fun updateEdgeMask(edge: ByteArray?) {
        if (!enableCall) return
        // The mask update is posted to the main looper. enableCall is checked at call time, and a
        // null edge is dropped inside the posted task.
        mainHandler.post {
            edge?.let { nativeUpdateEdgeMask(layer_id, it) }
        }
    }

    fun sendVerticalMirrorEvent() {
        nativeSendVerticalMirrorEvent()
    }

    fun undoUserAction(json: String) {
        if (!enableCall) return
        nativeUndoUserAction(json)
    }

    fun redoUserAction(json: String) {
        if (!enableCall) return
        nativeRedoUserAction(json)
    }

    fun showSegmentDotLine(show: Boolean) {
        if (!enableCall) return
        // The mask select event is sent only when showing, and before the dashed mask update.
        if(show) {
            nativeSendMaskSelectEvent()
        }
        isShowSegmentDotLine = show
        nativeUpdateDashedMask(layer_id, show)
        draw()
    }

    fun rotate(degrees: Float) {
        nativeSelectLayer(layer_id)
        nativeOnRotate(degrees)
    }

    fun showHumanMask() {
        isShowHumanMask = true
        nativeSendMaskSelectEvent()
        nativeShowMask(layer_id, MaskType.Human.value)
        draw()
    }

    /**
     * Unlike the human and handwriting masks, this one sends no mask select event.
     */
    fun showWaterMask() {
        isShowWaterMask = true
        nativeShowMask(layer_id, MaskType.Watermark.value)
        draw()
    }

    fun showHandWritingMask() {
        isShowHandWriteMask = true
        nativeSendMaskSelectEvent()
        nativeShowMask(layer_id, MaskType.HandWriting.value)
        draw()
    }

    fun release() {
        if (!enableCall) return
        // 1. 释放Java资源
        // Surface 占用了 GPU 资源和内存，需要释放。
        surface?.let {
            it.release()
        }
        surface = null

        // 将我们自己缓存的 Bitmap 引用置为 null。这有助于垃圾回收器（GC）回收堆内存中的 Bitmap 对象。
        currentImage = null
        setupImage = null
        mOriginImage = null

        // 2. 释放C++资源
        resetMaskHash()
        nativeClearAllMasks()
        nativeReleaseImage()
        LNCanvasNativeReflectionHelper.releaseCallback()
    }

    fun readEdgeMask():ByteArray? {
        return try {
            // 从assets读取Edge mask文件
            val assetManager = context.assets
            val inputStream: InputStream = assetManager.open("edge_mask_")
            inputStream.use { stream ->
                // 读取文件内容为字节数组
                val bytes = stream.readBytes()

                // 将字节数组转换为Bitmap对象
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

                // Decoding only checks that the bytes form an image. If decoding fails, no mask is
                // pushed but the bytes are still returned. Any exception returns null.
                bitmap?.let {
                    nativeUpdateEdgeMask(layer_id, bytes)
                    // 释放Bitmap资源
                    it.recycle()
                }
                bytes
            }
        } catch (e: Exception) {
            Log.e("LNCanvasView", "从assets读取Edge mask文件失败: ${e.message}")
            null
        }
    }

    private var surface: Surface? = null

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        if (!enableCall) return

        PreviewSizeManager.getInstance().setViewSize(width, height)

        // This runs before the new Surface is stored, so it acts on any Surface left from an
        // earlier texture, not the one created next.
        releaseSurface()
        val newSurface = Surface(texture)
        surface = newSurface // 保存新创建的 surface
        setupFromSurface(surface!!)

        val metrics = resources.displayMetrics
        val hmm = layoutParams
        density = metrics.density // 使用 this.density

        // A size already set by setupCanvas or updateCanvasDensity wins. The texture size is used
        // only when the width is still zero or less, and then both width and height are replaced.
        if (containerWidth <= 0) {
            containerWidth = width
            containerHeight = height
        }

        // These values are truncated, not rounded. For example, a width of 360 at density 3 gives
        // 1080 pixels.
        containerPixelWidth = (containerWidth * density).toInt()
        containerPixelHeight = (containerHeight * density).toInt()

        // The canvas is made from the unscaled container size, not the pixel size above.
        makeCanvas(containerWidth, containerHeight)

        // The callback fires after makeCanvas, so listeners can already call into the canvas.
        surfaceTextureCallback?.onSurfaceTextureReady()

        // Disable clipping on the parent ViewGroup
        val parentVg = this.parent as? ViewGroup
        parentVg?.let {
            it.setClipChildren(false)
            it.setClipToPadding(false)
        }

        nativeDraw(getDensity())
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        if (!enableCall) return
        updateCanvasSize()
        nativeDraw(getDensity())
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself, and no rendering may
     * happen on it afterwards.
     */
    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        nativeWrapper.destroy()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    fun setSurfaceTextureCallback(callback: SurfaceTextureCallback) {
        if (!enableCall) return
        this.surfaceTextureCallback = callback
    }

    fun setBackgroundColor(color: String) {
        nativeSetBackgroundColor(color)
    }

    fun setPreviewBrush(isShow: Boolean) {
        nativeSetPreviewBrush(isShow)
    }

    fun nativeSetPreviewBrush(is_show: Boolean) {
        nativeWrapper.nativeSetPreviewBrush(is_show)
    }

    fun nativeTestAnimatedLayer(layerId: String) {
        nativeWrapper.nativeTestAnimatedLayer(layerId)
    }

    fun nativeUpdateClipFrame(layer_id: String, rc_clip: android.graphics.RectF, rc_transform: android.graphics.RectF) {
        nativeWrapper.nativeUpdateClipFrame(layer_id, rc_clip, rc_transform)
    }

    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>) {
        nativeWrapper.nativeUpdateCanvasSize(frame)
    }

    fun nativeSetLayerVisable(layerId: String, isVisable: Boolean) {
        nativeWrapper.nativeSetLayerVisable(layerId, isVisable)
    }

    fun nativeSetImageLayerFrame(layerId: String, frame: android.graphics.RectF) {
        nativeWrapper.nativeSetImageLayerFrame(layerId, frame)
    }

    fun nativeUpdateClipRatio(ratio: Float) {
        nativeWrapper.nativeUpdateClipRatio(ratio)
    }

    fun nativeUpdateClipWindowAspectRatio(ratio: Float) {
        nativeWrapper.nativeUpdateClipWindowAspectRatio(ratio)
    }

    fun nativeUpdateDashedMask(layerId: String, show: Boolean) {
        nativeWrapper.nativeUpdateDashedMask(layerId, show)
    }

    fun nativeShowMask(layerId: String, type: Int) {
        nativeWrapper.nativeShowMask(layerId, type)
    }

    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: java.util.HashMap<Int, Int>) {
        nativeWrapper.nativeUpdateMask(mask, layerId, type, map)
    }

    fun nativeUpdateEdgeMask(layerId: String, edge: ByteArray) {
        nativeWrapper.nativeUpdateEdgeMask(layerId, edge)
    }



    fun nativeUpdateImageFilter(map: java.util.HashMap<String, String>) {
        nativeWrapper.nativeUpdateImageFilter(map)
    }

    fun nativeUndoUserAction(json: String) {
        nativeWrapper.nativeUndoUserAction(json)
    }

    fun processSkinSegment() {
        if (enableSegment) {
            if(layer_id.isNotEmpty()) {
                nativeWrapper.nativeProcessSkinSegment(layer_id)
            }
        }
    }

    fun setSkinSegmentModelPath(modelPath: String) {
        nativeWrapper.nativeSetSkinSegmentModelPath(modelPath)
    }

}

package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.TextureView
import com.brarelor.utils.resumeSafely
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.uc.util.base.thread.ThreadManager
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * TextureView that forwards gestures, mask changes and generation requests to the native canvas.
 * Almost every public entry point first checks the shared enableCall flag and returns a neutral
 * value when it is off.
 */
open class LNCanvasView : TextureView, TextureView.SurfaceTextureListener, LNCanvasNativeCallback {

    /**
     * getTransform(null) allocates a new Matrix on each read, so changing the result does not move
     * the view.
     */
    val transform: Matrix
        get() = getTransform(null)

    var setupImage: Bitmap? = null
    private var edit_type = AIStudioEditType.AIStudioTypeEnd
    private var layer_id = "base"

    /**
     * For most edit types this is the only thing that decides commitEnable().
     */
    private var isDirtyCanvas = false
    private var aspectRatio = 0f // 画布正比例
    private var enableViewScale = false // 是否允许进行画布缩放
    private var enableCanvasScale = false
    private var enableMosaicCanvas = false
    private var enablePanningCanvas = false // 是否允许操作画布
    private var enablePanningOneFinger = false // 是否允许单指拖动画布
    private var enablePanningTwoFinger = false // 是否允许双指拖动画布

    private var surfaceTextureCallback: SurfaceTextureCallback? = null

    private var isShowWaterMask = false // 是否显示水印mask
    private var isShowHumanMask = false // 是否已经显示人形mask
    private var isShowHandWriteMask = false // 是否已经显示手写mask

    private lateinit var tool_config: AICanvasToolConfig
    private val mMaskCache: LNCanvasCache // mask缓存
    private val maskLock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    // 图片处理工作线程
    private val imageProcessExecutor: ExecutorService =
        Executors.newSingleThreadExecutor()

    private var currentImage: Bitmap? = null
    private val nativeWrapper: LNCanvasNativeHelper = LNCanvasNativeHelper(this)

    val nativeApi: LNCanvasNativeHelper
        get() = nativeWrapper

    constructor(context: Context) : super(context) {
        mMaskCache = LNCanvasCache()
        // Non-opaque, so whatever sits behind the view shows through where the canvas draws
        // nothing.
        setOpaque(false)
        surfaceTextureListener = this
    }

    fun TestAnimatedLayer() {
        nativeTestAnimatedLayer(layer_id)
    }

    fun handleClick(x: Float, y: Float) {
        if (!enableCall) return

        onViewTap(x, y)
       surfaceTextureCallback?.onCanvasViewClick()
    }

    fun handleLongPress(x: Float, y: Float) {
        if (!enableCall) return

       surfaceTextureCallback?.onCanvasLongPress()
    }

    fun handleLongPressUp(x: Float, y: Float) {
        if (!enableCall) return

       surfaceTextureCallback?.onCanvasLongPressUp()
    }

    fun handleTouchBeg() {
        if (!enableCall) return

       surfaceTextureCallback?.onCanvasViewTouchBeg()
    }

    fun handleDragStart(
        event: MotionEvent,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        singlePointer: Boolean
    ) {
        if (!enableCall) return

        // Single-finger panning runs as a three-phase native gesture: 1 at start, 2 per move, 3 at
        // end. The start, move and end handlers must use the same condition, or native sees an
        // unmatched phase.
        if (singlePointer && !enableMosaicCanvas && !enablePanningOneFinger) {
            onViewPanned(0f, 0f, x1, y1, 1)
        }
    }

    fun handleDrag(
        event: MotionEvent,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        sumDx: Float,
        sumDy: Float,
        singlePointer: Boolean
    ) {
        if (!enableCall) return

        // In mosaic mode a single-finger drag does nothing here.
        if (singlePointer) {
            if (!enableMosaicCanvas) {
                if (enablePanningOneFinger) {
                    handleDrag(dx, dy)
                } else {
                    // Deltas are negated before reaching native, so native gets the opposite sign
                    // of the finger motion.
                    onViewPanned(-dx, -dy, x, y, 2)
                }
            }
        } else {
            if (!enablePanningTwoFinger) return
            handleDrag(dx, dy)
        }
    }

    fun handleDragEnd(
        event: MotionEvent,
        sumDx: Float,
        sumDy: Float,
        velocityX: Int,
        velocityY: Int,
        singlePointer: Boolean
    ): Boolean {
        if (!enableCall) return false

        if (singlePointer && !enableMosaicCanvas && !enablePanningOneFinger) {
            onViewPanned(0f, 0f, 0f, 0f, 3)
        }
        return true
    }

    // 多点触摸
    fun handleScale(cx: Float, cy: Float, deltaScale: Float, singlePointer: Boolean) {
        if (!enableCall) return

        // Pinch needs two pointers; single-pointer scale events are ignored.
        if (singlePointer) return

        // These checks are independent, so with both flags set the native pinch and the view scale
        // apply together.
        if (enableCanvasScale) {
            onViewPinch(deltaScale, cx, cy, getDensity())
        }
        if (enableViewScale) {
            handleScale(cx, cy, deltaScale)
        }
    }

    fun handleScaleStart(singlePointer: Boolean) {
    }

    fun handleScaleEnd(cx: Float, cy: Float, singlePointer: Boolean) {
    }

    fun AsyncGenerateCanvasRequestItem(listener: GenearteRequestItemListener) {
        val view = this
        mainHandler.post {
            asyncGenerateCanvasRequestItemLambda6(listener, view)
        }
    }

    fun canvasToolConfigDidUpdate(config: AICanvasToolConfig) {
        if (!enableCall) return

        updateWithConfig(config)
    }

    private fun updateWithConfig(config: AICanvasToolConfig) {
        // The config is stored even for AIStudioTypeEnd, which then returns without applying it.
        tool_config = config
        when (edit_type) {
            AIStudioEditType.AIStudioTypePartRedraw -> updatePartRedraw(config)
            AIStudioEditType.AIStudioTypeExpand -> updateExpandConfig(config)
            AIStudioEditType.AIStudioTypeEliminate -> updateEliminateConfig(config)
            AIStudioEditType.AIStudioTypeSuperResolution -> updateHDConfig(config)
            AIStudioEditType.AIStudioTypeMatting -> updateMattingConfig(config)
            AIStudioEditType.AIStudioTypeResize -> updateResizeConfig(config)
            AIStudioEditType.AIStudioTypeRotate -> updateRotateConfig(config)
            AIStudioEditType.AIStudioTypeResult -> updateResultConfig(config)
            AIStudioEditType.AIStudioTypeEnd -> return
            else -> {
                // Any other type turns panning and the grid off and takes its aspect ratio from
                // the image.
                enablePanningCanvas = false
                nativeEnableDrawGrid(false)
                nativeSendMoveEvent()
                aspectRatio = getImageAspectRatio()
                Objects.toString(edit_type)
            }
        }
    }

    fun commitEnable(): Boolean {
        if (!enableCall) return false

        // 扩图、改尺寸、高清始终可提交，其余需画布有改动
        if (edit_type != AIStudioEditType.AIStudioTypeExpand &&
            edit_type != AIStudioEditType.AIStudioTypeResize &&
            edit_type != AIStudioEditType.AIStudioTypeSuperResolution
        ) {
            return isDirtyCanvas
        }
        return true
    }

    fun compareImage(type: Int, image: Bitmap) {
        // Type 0 reverts and ignores the bitmap; 1 and 2 show the given bitmap. Any other value
        // does nothing, not even a redraw.
        when (type) {
            0 -> {
                revertImage(type)
                draw()
            }

            1 -> {
                showLastImage(image, type)
                draw()
            }

            2 -> {
                showLastImage(image, type)
                draw()
            }
        }
    }

    fun generateCanvasRequestItem(): AIStudioRequestItem {
        if (!enableCall) return AIStudioRequestItem()

        when (edit_type) {
            AIStudioEditType.AIStudioTypeExpand -> { // 扩图
                return generateExpandRequest()
            }

            AIStudioEditType.AIStudioTypeMatting -> { // 抠图
                return generateMattingRequest()
            }

            AIStudioEditType.AIStudioTypePartRedraw -> { // 局部重绘
                return generatePartRedrawRequest()
            }

            AIStudioEditType.AIStudioTypeEliminate -> { // 物体消除
                return generateEliminateRequest()
            }

            AIStudioEditType.AIStudioTypeResize -> {
            }

            AIStudioEditType.AIStudioTypeResult -> {
            }

            AIStudioEditType.AIStudioTypeEnd -> {
            }

            AIStudioEditType.AIStudioTypeSuperResolution -> {
            }

            else -> {
                Objects.toString(edit_type)
            }
        }
        // Types without their own generator get an item that carries only the edit type.
        return AIStudioRequestItem(edit_type)
    }

    fun currentEditImage(): Bitmap? {
        if (!enableCall) return null

        return currentImage
    }

    val enableOneFingerPanning: Boolean
        get() {
            return enablePanningOneFinger
        }

    val enableTwoFingerPanning: Boolean
        get() {
            return enablePanningTwoFinger
        }

    fun getEnableViewScale(): Boolean {
        return enableViewScale
    }

    fun setEnableViewScale(enableViewScale: Boolean) {
        this.enableViewScale = enableViewScale
    }

    private fun setEnableMosaicCanvas(enableMosaic: Boolean) {
        this.enableMosaicCanvas = enableMosaic
    }

    private fun setEnableCanvasScale(enableCanvasScale: Boolean) {
        this.enableCanvasScale = enableCanvasScale
    }

    fun getEnableMosaicCanvas(): Boolean {
        return enableMosaicCanvas
    }

    /**
     * Held under maskLock so this clearing sequence does not interleave with other code holding
     * the same lock. The dashed-mask step is skipped when enableCall is off, but the rest still
     * runs.
     */
    fun clearAllMask() {
        synchronized(maskLock) {
            showSegmentDotLine(false)
            clearSegmentDotLineMask()
            hideHumanMask()
            hideWaterMask()
            hideHandWritingMask()
            nativeClearAllMasks()
            nativeClearAllBrushLayers()
        }
    }

    fun clearSegmentDotLineMask() {
        if (!enableCall) return

        nativeAddDashedMask(ByteArray(0), layer_id)
    }

    /**
     * Human and hand-writing hides send a mask-select event; the watermark hide does not.
     */
    fun hideHandWritingMask() {
        isShowHandWriteMask = false
        nativeSendMaskSelectEvent()
        nativeHideMask(layer_id, MaskType.HandWriting.value)
        draw()
    }

    fun hideHumanMask() {
        isShowHumanMask = false
        nativeSendMaskSelectEvent()
        nativeHideMask(layer_id, MaskType.Human.value)
        draw()
    }

    fun hideWaterMask() {
        isShowWaterMask = false
        nativeHideMask(layer_id, MaskType.Watermark.value)
        draw()
    }

    private fun updateWaterMaskFromCache() {
        // The cache is keyed by the current image's content hash; with no cached mask nothing is
        // updated or shown.
        val calculateBitmapContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        val waterMask = mMaskCache.getWaterMask(calculateBitmapContentHash) ?: return
        nativeUpdateMask(waterMask, layer_id, 2, HashMap())
        nativeShowMask(layer_id, MaskType.Watermark.value)
    }

    fun generateImageRequest(
        listener: GenerateImageListener,
        isTextPanelClick: Boolean,
        editorContext: EditorContext?
    ) {
        // The disabled path still calls back with an error, so callers are not left waiting.
        if (!enableCall) {
            generateImageRequestError(listener)
            return
        }

        val view = this
        ThreadManager.l(2) {
            generateImageRequestLambda41(isTextPanelClick, editorContext, view, listener)
        }
    }

    suspend fun generateImageBitmap(): Bitmap? {
        return suspendCancellableCoroutine<Bitmap?> { continuation ->
            if (!enableCall) {
                // When disabled, the suspended caller resumes at once with null.
                continuation.resumeSafely(null)
                return@suspendCancellableCoroutine
            }

            ThreadManager.l(2) {
                // Conversion goes to a single-thread executor, so bitmap tasks run one at a time
                // in submission order.
                val map = nativeGenerateImage(layer_id)
                imageProcessExecutor.execute(ImageBitmapTask(map, this, continuation))
            }
        }
    }

    fun generateImageRequestInDraft(
        isTextPanelClick: Boolean,
        editorContext: EditorContext?,
        draftImgKey: String,
        draft: DraftSession,
        listener: ((String) -> Unit)
    ) {
        if (!enableCall) {
            // Even the disabled path reports through the main looper, so the listener always runs
            // on the main thread.
            mainHandler.post {
                generateImageRequestInDraftLambda43(listener)
            }
            return
        }

        val view = this
        ThreadManager.l(2) {
            generateImageRequestInDraftLambda51(isTextPanelClick, editorContext, view, draft, draftImgKey, listener)
        }
    }

    fun generateResizeRequest(listener: GenerateResizeListener): AIStudioRequestItem {
        if (!enableCall) return AIStudioRequestItem()

        val view = this
        // The returned item is always empty; the real result reaches the listener later, from the
        // main thread.
        mainHandler.post {
            generateResizeRequestLambda29(view, listener)
        }
        return AIStudioRequestItem()
    }

    fun generationBrushId() {
    }

    companion object {

        /**
         * Lives in the companion, so one flag gates every LNCanvasView instance at once.
         */
        private var enableCall = true


        fun initWithMode() {
             initWithModeLambda2()
        }

        private  fun updateWaterMaskLambda13(
            syncWatermarkMaskFromProject: ByteArray?,
            view: LNCanvasView
        ) {
            // A null mask changes nothing and skips the redraw. The mask is shown again only if it
            // was already showing.
            if (syncWatermarkMaskFromProject != null) {
                view.nativeUpdateMask(syncWatermarkMaskFromProject, view.layer_id, 2, HashMap())
                if (view.isShowWaterMask) {
                    view.showWaterMask()
                }
                view.draw()
            }

        }
    }
}

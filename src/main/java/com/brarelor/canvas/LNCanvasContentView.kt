/*
 * Hosts an LNCanvasView, which it adds to the given parent and then sizes and positions. It
 * forwards editing calls to that view and turns touch input into canvas gestures. It also keeps a
 * text-sticker container on itself. Layout flows one way: setupCanvas or updateEditImage record
 * the image size, layoutCanvas picks a canvas size by edit type, and setCanvasViewCenter places
 * the view and publishes its geometry to PreviewSizeManager. Sticker containers later read that
 * geometry. Editor-store listeners registered in setupCanvasView drive brush and sticker actions.
 * After undo, redo or a touch end, per-layer undo/redo counts are summed and sent back to the
 * store as enable/disable keys.
 */
package com.brarelor.canvas

import com.google.gson.Gson
import android.content.Context
import android.util.Size
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brarelor.canvas.gesture.ByteEffectOnTouchListener
import com.brarelor.canvas.gesture.GestureManager
import com.brarelor.canvas.sticker.LNSticker
import com.brarelor.canvas.sticker.LNStickerContainer
import com.brarelor.canvas.view.AIStickerEditPanel
import com.brarelor.utils.MainThreadChecker
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import util.ScreenUtil as AudioBinderInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import result.Result2
import java.util.LinkedList

/**
 * Receives callbacks from LNGestureDetector (through the LNGestureListener methods) and from
 * HSGestureManager (through onGestureEvent and the code-based onTouchEvent), and serves as the
 * AICanvasViewInterface the editor drives.
 */
class LNCanvasContentView : FrameLayout, LNGestureListener, AICanvasViewInterface,
    ByteEffectOnTouchListener {

    private val TAG = "LNCanvasContentView"
    /**
     * Space reserved below the canvas, starting at 160 dp converted through
     * AudioBinderInterface.dpToPx. calcCanvasSize and calcCanvasSizeInExpand subtract it from the
     * usable height, and setCanvasViewCenter subtracts it before halving the free space.
     */
    private var canvasBottomMargin = AudioBinderInterface.dpToPx(160f)
    /**
     * Minimum top margin. setCanvasViewCenter applies it only when the image is exactly 4:3.
     */
    private var canvasTopMargin = AudioBinderInterface.dpToPx(60f)
    /**
     * Set in setupCanvasView and onSizeChanged. While this view has not been laid out yet, both
     * values are 0.
     */
    private var mContainerWidth: Int = 0
    private var mContainerHeight: Int = 0
    /**
     * Written by calcCanvasSize and always even, because both pass through floorToEven.
     */
    private var mLNCanvasViewWidth: Int = 0
    private var mLNCanvasViewHeight: Int = 0
    /**
     * Recorded by setCanvasViewCenter; convertCoordinate subtracts them to move a touch point into
     * the canvas view's own space.
     */
    private var mLNCanvasViewLeftMargin: Int = 0
    private var mLNCanvasViewTopMargin: Int = 0
    private var mGestureDetector: LNGestureDetector? = null
    internal var mLNCanvasView: LNCanvasView? = null
    /**
     * initWithMode compares against this, so a repeated mode causes no relayout.
     */
    private var mCurrentEditType = AIStudioEditType.AIStudioTypeNull
    /**
     * Last config given to setupCanvas or canvasToolConfigDidUpdate; updateEditImage and
     * updateEditImageWithoutDraw reuse it when they relayout.
     */
    private var mCanvasToolConfig: AICanvasToolConfig = AICanvasToolConfig()
    /**
     * Zero until setupCanvas or an updateEditImage call. initWithMode skips relayout while either
     * dimension is zero.
     */
    private var mImageWidth: Int = 0
    private var mImageHeight: Int = 0

    /**
     * Every constructor runs setupCanvasView before setupGestureRecognizers. Without an
     * EditorContext, the store registrations in setupCanvasView do nothing, because mEditorContext
     * is null.
     */
    constructor(context: Context, parentView: FrameLayout) : super(context) {
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    /**
     * Only the EditorContext constructor sets this, and every store access goes through ?., so the
     * other constructors never dispatch or listen.
     */
    internal var mEditorContext: EditorContext? = null

    constructor(context: Context, parentView: FrameLayout, editorContext: EditorContext) : super(
        context
    ) {
        // Must be assigned before setupCanvasView, which registers the listeners on this context's
        // store.
        mEditorContext = editorContext
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    constructor(context: Context, attrs: AttributeSet, parentView: FrameLayout) : super(
        context, attrs
    ) {
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, parentView: FrameLayout) : super(
        context, attrs, defStyleAttr
    ) {
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    /**
     * Creates the canvas view only once and adds it to parentView, not to this view, using
     * MATCH_PARENT FrameLayout params. setCanvasViewCenter later casts the view's params back to
     * this type and rewrites their margins and size.
     */
    fun setupCanvasView(parentView: FrameLayout) {
        if (mLNCanvasView == null) {
            mLNCanvasView = LNCanvasView(context)
            val lp = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            parentView.addView(mLNCanvasView, lp)
        }
        // When this runs inside a constructor, width and height are still 0; onSizeChanged
        // supplies the real container size later.
        mContainerWidth = width
        mContainerHeight = height
        // 设置父容器属性
        (parent as? ViewGroup)?.apply {
            clipChildren = false  // 允许子视图超出父视图边界
            clipToPadding = false // 内边距也允许超出
        }
        // Maps seven store keys to the listener fields below; the listener properties are already
        // initialized when the constructor body reaches this call.
        mEditorContext?.store?.register(ContextKeys.brushSizeChange, brushSizeProcessListener)
        mEditorContext?.store?.register(ContextKeys.brushUndo, brushUndoProcessListener)
        mEditorContext?.store?.register(ContextKeys.brushRedo, brushRedoProcessListener)
        mEditorContext?.store?.register(ContextKeys.brushCompareUp, brushCompareUpProcessListener)
        mEditorContext?.store?.register(ContextKeys.brushCompareDown, brushCompareDownProcessListener)
        mEditorContext?.store?.register(ContextKeys.createStickerView, createStickerViewListener)
        mEditorContext?.store?.register(ContextKeys.destroySticker, destroyStickerProcessListener)
    }

    /**
     * Only ActionEvent payloads are handled. The factor must be stored on PreviewSizeManager
     * before setBrushParams, which asks the native side to apply brush parameters.
     */
    private val brushSizeProcessListener = ActionListener { s, event ->
        if (event is ActionEvent) {
            PreviewSizeManager.getInstance().setBrushSizeFactor(event.value)
            mLNCanvasView?.nativeApi?.setBrushParams()
        }
    }
    /**
     * After undoing, updateUndoRedoUI recounts undo/redo across layers and updates the store's
     * enable flags.
     */
    private val brushUndoProcessListener = ActionListener { s, event ->
        mLNCanvasView?.nativeApi?.undoBrush()
        updateUndoRedoUI()
    }
    /**
     * Clears the stickers in the container, then detaches it. The reference is dropped only when
     * the container had a parent; an unattached container stays referenced.
     */
    private val destroyStickerProcessListener = ActionListener { s, event ->
        stickerView?.let {
            it.removeAllSticker()
            if (stickerView?.parent != null) {
                removeView(stickerView)
                stickerView = null
            }

        }
    }

    /**
     * Created lazily by createStickerViewListener, applyText or applyTextWithoutDraw, and set to
     * null when removed. While it is attached, onTouchEvent sends nothing to the gesture
     * detectors.
     */
    internal var stickerView: LNStickerContainer? = null
    /**
     * Acts only when no container exists and the event is an ActionEvent of type "text". The
     * container takes its size from PreviewSizeManager's canvas size, falling back to this view's
     * width or height when that value is not positive. Its margins come from canvasTop and
     * canvasLeft, so it lines up with the canvas only after layoutCanvas has published them.
     */
    private val createStickerViewListener = ActionListener { s, event ->
        if (stickerView == null) {
            if (event is ActionEvent) {
                if ("text" == event.type) {
                    try {
                        stickerView = LNStickerContainer(context)
                        val stickerWidth =
                            if (PreviewSizeManager.getInstance().canvasWidth > 0) PreviewSizeManager.getInstance().canvasWidth else width
                        val stickerHeight =
                            if (PreviewSizeManager.getInstance().canvasHeight > 0) PreviewSizeManager.getInstance().canvasHeight else height
                        val layoutParams = FrameLayout.LayoutParams(stickerWidth, stickerHeight).apply {
                            topMargin = PreviewSizeManager.getInstance().canvasTop.toInt()
                            leftMargin = PreviewSizeManager.getInstance().canvasLeft.toInt()
                        }
                        stickerView?.layoutParams = layoutParams
                        addView(stickerView)
                    } catch (e: Throwable) {

                    }
                }

            }
        }
    }

    /**
     * Mirrors the undo listener: redo on the native side, then the store flags are recounted.
     */
    private val brushRedoProcessListener = ActionListener { s, event ->
        mLNCanvasView?.nativeApi?.redoBrush()
        updateUndoRedoUI()
    }
    /**
     * The compare-down and compare-up listeners call cleanBrush and restoreBrush, the same pair
     * onLongPress(isUp) uses on press and release.
     */
    private val brushCompareDownProcessListener = ActionListener { s, event ->
        mLNCanvasView?.nativeApi?.cleanBrush()
    }
    private val brushCompareUpProcessListener = ActionListener { s, event ->
        mLNCanvasView?.nativeApi?.restoreBrush()
    }

    /**
     * Builds both detectors. The thresholds below apply only to LNGestureDetector; onTouchEvent
     * decides which detector receives each event.
     */
    private fun setupGestureRecognizers() {
        mGestureDetector = LNGestureDetector(context, this)
        mGestureDetector2 = HSGestureManager(context, this)

        // 手势阈值
        mGestureDetector?.setClickRangeThreshold(20) // 点击阈值（像素）
        mGestureDetector?.setDragThreshold(10) // 拖拽阈值（像素）
        mGestureDetector?.setScaleThreshold(0.1f) // 缩放阈值
        mGestureDetector?.setRotateThreshold(3.0f) // 旋转阈值（度）
    }

    /**
     * Bound to the main looper; every post and postDelayed in this class runs there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Runs 10 ms later on the main thread. It sums getRedoCount and getUndoCount over every name
     * in undoRedoList. Example: layer A has undo 2 and redo 0, and layer B has undo 0 and redo 1,
     * giving canRedo 1 and canUndo 2, so redoEnable, undoEnable and resetEnable are dispatched.
     * With no native API the list is empty, so all three are disabled.
     */
    private fun updateUndoRedoUI() {
        mainHandler.postDelayed({
            var canRedo = 0
            var canUndo = 0
            val layerNames: List<String> =
                mLNCanvasView?.nativeApi?.undoRedoList ?: LinkedList()
            val iterator = layerNames.listIterator(layerNames.size)
            while (iterator.hasPrevious()) {
                val layerName = iterator.previous()
                val redoCount = mLNCanvasView?.nativeApi?.getRedoCount(layerName) ?: 0
                canRedo += redoCount
                val undoCount = mLNCanvasView?.nativeApi?.getUndoCount(layerName) ?: 0
                canUndo += undoCount
            }
            if (canRedo > 0) {
                mEditorContext?.store?.dispatch(ContextKeys.redoEnable)
            } else {
                mEditorContext?.store?.dispatch(ContextKeys.redoDisable)
            }
            if (canUndo > 0) {
                mEditorContext?.store?.dispatch(ContextKeys.undoEnable)
                mEditorContext?.store?.dispatch(ContextKeys.resetEnable)
            } else {
                mEditorContext?.store?.dispatch(ContextKeys.undoDisable)
                mEditorContext?.store?.dispatch(ContextKeys.resetDisable)
            }
        }, 10)
    }

    /**
     * onTouchEvent recreates this if it is null.
     */
    private var mGestureDetector2: HSGestureManager? = null

    /**
     * A value of 0 is ignored and the previous margin is kept. Other values are rounded toward
     * zero to an even number (161 becomes 160, -3 becomes -2). Nothing is relaid out until the
     * next layoutCanvas call.
     */
    fun setBottomMargin(bottomMargin: Int) {
        if (bottomMargin == 0) return
        canvasBottomMargin = floorToEven(bottomMargin)
    }

    /**
     * A value of 0 is ignored, and no rounding is applied. The new margin only matters at the next
     * layout, and only for 4:3 images.
     */
    fun setTopMargin(topMargin: Int) {
        if (topMargin == 0) return
        canvasTopMargin = topMargin
    }

    fun getCurrentEditType(): AIStudioEditType {
        return mCurrentEditType
    }

    fun getToolConfig(): AICanvasToolConfig {
        return mCanvasToolConfig
    }

    /**
     * The mode is stored before layoutCanvas because layoutCanvas branches on it. The relayout
     * uses a new default AICanvasToolConfig rather than mCanvasToolConfig, and it is skipped until
     * an image size is known.
     */
    override fun initWithMode(mode: AIStudioEditType) {
        if (mCurrentEditType === mode) {
            return
        }
        mCurrentEditType = mode
        if (mImageWidth == 0 || mImageHeight == 0) {
        } else {
            layoutCanvas(mImageWidth, mImageHeight, AICanvasToolConfig())
        }
        mLNCanvasView?.initWithMode(mode)
    }

    override fun currentEditImage(): Bitmap? {
        return mLNCanvasView?.currentEditImage()
    }

    /**
     * Always posted, even from the main thread, so the masks are cleared after already queued
     * tasks, not during this call.
     */
    override fun clearAllMask() {
        mainHandler.post {
            mLNCanvasView?.clearAllMask()
        }
    }

    /**
     * When called off the main thread it re-posts itself, so the canvas call always runs on the
     * main looper. updateSegmentMask and addDashedMask use the same pattern.
     */
    override fun showSegmentDotLine(show: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { showSegmentDotLine(show) }
            return
        }
        mLNCanvasView?.showSegmentDotLine(show)
    }

    override fun setPreviewBrush(isShow: Boolean) {
        mLNCanvasView?.setPreviewBrush(isShow)
    }

    /**
     * Posted to the main thread, so the comparison image is applied after pending main-thread
     * work.
     */
    override fun compareImage(type: Int, image: Bitmap) {
        mainHandler.post {
            mLNCanvasView?.compareImage(type, image)
        }
    }

    override fun updateSegmentMask(segment: ByteArray?, map: HashMap<Int, Int>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { updateSegmentMask(segment, map) }
            return
        }
        mLNCanvasView?.updateSegmentMask(segment, map)
    }

    /**
     * Undo and redo of user actions are forwarded on the caller's thread without touching the
     * store's enable flags.
     */
    override fun undoUserAction(json: String) {
        mLNCanvasView?.undoUserAction(json)
    }

    override fun redoUserAction(json: String) {
        mLNCanvasView?.redoUserAction(json)
    }

    /**
     * Returns null when there is no canvas view, for example after release.
     */
    override fun commitEnable(): Boolean? {
        return mLNCanvasView?.commitEnable()
    }

    override fun updateEdgeMask(edge: ByteArray?) {
        mLNCanvasView?.updateEdgeMask(edge)
    }

    /**
     * 添加虚线mask
     */
    override fun addDashedMask(mask: ByteArray) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { addDashedMask(mask) }
            return
        }
        // The dashed mask is given to the canvas view's segment dot-line mask.
        mLNCanvasView?.updateSegmentDotLineMask(mask)
    }

    override fun updateSmartMainBodyMask(resultImageData: ByteArray?) {
        mLNCanvasView?.updateSmartMainBodyMask(resultImageData)
    }

    /**
     * The listener is passed through unchanged; how and when it is called depends on LNCanvasView.
     */
    override fun AsyncGenerateCanvasRequestItem(listener: GenearteRequestItemListener) {
        mLNCanvasView?.AsyncGenerateCanvasRequestItem(listener)
    }

    override fun generateCanvasRequestItem(): AIStudioRequestItem? {
        return mLNCanvasView?.generateCanvasRequestItem()
    }

    fun generateResizeRequest(listener: GenerateResizeListener): AIStudioRequestItem? {
        return mLNCanvasView?.generateResizeRequest(listener)
    }

    fun orientView(type: String) {
        mLNCanvasView?.makeOrient(type)
    }

    /**
     * Records the image size, the bitmap that openTextSoftInput later passes to the edit panel,
     * and the config. It lays out first so the canvas view gets updateCanvasSize before its own
     * setupCanvas.
     */
    override fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig) {
        mImageWidth = originImage.width
        mImageHeight = originImage.height
        canvasBitmap = originImage
        mCanvasToolConfig = config
        layoutCanvas(mImageWidth, mImageHeight, config)
        mLNCanvasView?.setupCanvas(originImage, config)
    }

    /**
     * Updates only the stored container size; nothing is relaid out until the next layoutCanvas.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mContainerWidth = w
        mContainerHeight = h
    }

    /**
     * The config is stored at once, while the relayout and the canvas view's update are posted to
     * the main thread together.
     */
    override fun canvasToolConfigDidUpdate(config: AICanvasToolConfig) {
        mCanvasToolConfig = config
        mainHandler.post {
            // 重新应用布局参数
            layoutCanvas(mImageWidth, mImageHeight, config)
            mLNCanvasView?.canvasToolConfigDidUpdate(config)
        }
    }

    /**
     * Only calcCanvasSize writes mLNCanvasViewWidth/Height. In every mode, PreviewSizeManager
     * gets the canvas size computed here.
     * Expand mode with a blank ratio returns before touching any layout.
     */
    private fun layoutCanvas(
        referenceWidth: Int,
        referenceHeight: Int,
        config: AICanvasToolConfig
    ) {
        // Each branch below overwrites this placeholder, or returns.
        var canvasSize = Size(0, 0)
        when (mCurrentEditType) {
            AIStudioEditType.AIStudioTypeExpand -> {
                val canvasRatio2 = config.toolConfig
                if (canvasRatio2 == null || canvasRatio2.isBlank()) {
                    return
                }
                canvasSize = calcCanvasSizeInExpand(referenceWidth, referenceHeight, config)
            }

            // Result mode lets the canvas fill the whole container, ignoring the image ratio and
            // the bottom margin.
            AIStudioEditType.AIStudioTypeResult -> {
                canvasSize = Size(mContainerWidth, mContainerHeight)
            }

            else -> {
                canvasSize = calcCanvasSize(referenceWidth, referenceHeight)
            }
        }

        // Centering runs first because it writes the margins and the top and left positions to
        // PreviewSizeManager; the size is published next, then pushed to the canvas view.
        setCanvasViewCenter(canvasSize.width, canvasSize.height, referenceWidth, referenceHeight)
        PreviewSizeManager.getInstance().setCanvasSize(canvasSize.width, canvasSize.height)
        mLNCanvasView?.updateCanvasSize(canvasSize.width, canvasSize.height)
        invalidate()
        requestLayout()
    }

    /**
     * Centers horizontally, and vertically within the container minus the bottom margin. Example:
     * container 1080x2000, canvas 1080x810 and bottom margin 480 give left 0 and top
     * (2000-810-480)/2 = 355. The 4:3 test uses the reference image size, not the canvas size.
     */
    private fun setCanvasViewCenter(
        canvasWidth: Int,
        canvasHeight: Int,
        referenceWidth: Int,
        referenceHeight: Int
    ) {
        val left = (mContainerWidth - canvasWidth) / 2
        val top = (mContainerHeight - canvasHeight - canvasBottomMargin) / 2
        // Requires the canvas view to exist with the FrameLayout params set in setupCanvasView; a
        // null view makes this cast throw.
        val params = mLNCanvasView?.layoutParams as LayoutParams
        params.leftMargin = left
        params.topMargin = top
        params.width = canvasWidth
        params.height = canvasHeight
        if (isRatio4To3(referenceWidth, referenceHeight)) {
            // Only raises the top margin, never lowers it. With canvasTopMargin 180, a computed
            // top of 100 becomes 180, while 355 stays 355.
            val marginDiff = canvasTopMargin - params.topMargin
            if (marginDiff > 0) {
                params.topMargin += marginDiff
            }
        }

        mLNCanvasView?.layoutParams = params
        mLNCanvasViewLeftMargin = left
        // Keeps the top value after the 4:3 adjustment, so convertCoordinate and
        // PreviewSizeManager see where the view really sits.
        mLNCanvasViewTopMargin = params.topMargin

        // 更新预览尺寸管理器
        PreviewSizeManager.getInstance().setTop(params.topMargin)
        PreviewSizeManager.getInstance().setCanvasTop(mLNCanvasViewTopMargin)
        PreviewSizeManager.getInstance().setCanvasLeft(mLNCanvasViewLeftMargin)
    }

    private var canvasBitmap: Bitmap? = null

    /**
     * Exact test by integer cross-multiplication. 4000x3000 and 1920x1440 pass; 3000x4000
     * (portrait) fails; any zero side gives false.
     */
    private fun isRatio4To3(width: Int, height: Int): Boolean {
        return if (width != 0 && height != 0) {
            width * 3 == height * 4
        } else false
    }

    /**
     * Fits the image ratio into the container, then caps the height at the container height minus
     * the bottom margin. Example: container 1080x2000, margin 480, image 4000x3000 (ratio 1.33,
     * above the container's 0.54) gives 1080x810. An image of 1000x4000 (ratio 0.25) gives
     * 500x2000 by height, which is capped to 1520 tall and 380 wide.
     */
    private fun calcCanvasSize(referenceWidth: Int, referenceHeight: Int): Size {
        val imageRatio = referenceWidth.toFloat() / referenceHeight
        val containerRatio = mContainerWidth.toFloat() / mContainerHeight
        val (width, height) = if (imageRatio > containerRatio) {
            Pair(mContainerWidth, (mContainerWidth / imageRatio).toInt())
        } else {
            Pair((mContainerHeight * imageRatio).toInt(), mContainerHeight)
        }

        // 调整高度以考虑底部边距
        var finalWidth = width
        var finalHeight = height

        if (finalHeight > mContainerHeight - canvasBottomMargin) {
            finalHeight = mContainerHeight - canvasBottomMargin
            finalWidth = (finalHeight * imageRatio).toInt()
        }

        mLNCanvasViewWidth = floorToEven(finalWidth)
        mLNCanvasViewHeight = floorToEven(finalHeight)
        return Size(mLNCanvasViewWidth, mLNCanvasViewHeight)
    }

    /**
     * toolConfig is read as "W_H". Example: container 1080x2000, margin 480 and "9_16" (ratio
     * 0.5625) give 1080x1920, which fits the container but is capped to 855x1520. "16_9" gives
     * 1080x607. Without an underscore the image size is returned unchanged; non-numeric parts make
     * toFloat throw. Unlike calcCanvasSize, no rounding to even is done.
     */
    private fun calcCanvasSizeInExpand(
        referenceWidth: Int,
        referenceHeight: Int,
        config: AICanvasToolConfig
    ): Size {
        var finalWidth = referenceWidth
        var finalHeight = referenceHeight

        // 从配置中获取目标比例
        val canvasRatioArray = config.toolConfig.split("_")
        if (canvasRatioArray.size > 1) {
            val targetRatio = canvasRatioArray[0].toFloat() / canvasRatioArray[1].toFloat()
            finalWidth = mContainerWidth
            finalHeight = (finalWidth / targetRatio).toInt()
            if (finalHeight > mContainerHeight) {
                finalWidth = (mContainerHeight * targetRatio).toInt()
                finalHeight = mContainerHeight
            }

            // 调整高度以考虑底部边距
            if (finalHeight > mContainerHeight - canvasBottomMargin) {
                finalHeight = mContainerHeight - canvasBottomMargin
                finalWidth = (finalHeight * targetRatio).toInt()
            }
        }
        return Size(finalWidth, finalHeight)
    }

    /**
     * Integer division truncates toward zero: 7 becomes 6, 8 stays 8, -3 becomes -2.
     */
    private fun floorToEven(value: Int): Int {
        return value / 2 * 2
    }

    /**
     * Inverts only the scale and translation entries of the canvas transform; any rotation or skew
     * is ignored. Example: left margin 0, top margin 355, transX 20, scale 2, touch (540, 755)
     * gives ((540-0-20)/2, (755-355)/2) = (260, 200). The input is returned unchanged when there
     * is no transform.
     */
    private fun convertCoordinate(x: Float, y: Float): Pair<Float, Float> {
        val matrix = mLNCanvasView?.transform ?: return Pair(x, y)
        val values = FloatArray(9)
        matrix.getValues(values)

        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        val transX = values[Matrix.MTRANS_X]
        val transY = values[Matrix.MTRANS_Y]

        (mLNCanvasView?.layoutParams as? LayoutParams) ?: return Pair(x, y)

        val convertedX = (x - mLNCanvasViewLeftMargin - transX) / scaleX
        val convertedY = (y - mLNCanvasViewTopMargin - transY) / scaleY

        return Pair(convertedX, convertedY)
    }

    /**
     * Checks only (x0, y0); x1, y1 and singlePointer are not read. The rectangle's origin assumes
     * the canvas is centered in the full container, shifted by the transform's translation, and
     * its size is the canvas size times the scale.
     */
    private fun isInImageBounds(
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        singlePointer: Boolean
    ): Boolean {
        val matrix = mLNCanvasView?.transform ?: return false
        val values = FloatArray(9)
        matrix.getValues(values)

        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        val transX = values[Matrix.MTRANS_X]
        val transY = values[Matrix.MTRANS_Y]

        val lp = mLNCanvasView?.layoutParams as? LayoutParams ?: return false

        val canvasWidth = lp.width
        val canvasHeight = lp.height

        val imageLeft = ((mContainerWidth - canvasWidth) / 2f) + transX
        val imageTop = ((mContainerHeight - canvasHeight) / 2f) + transY

        return x0 >= imageLeft && x0 <= canvasWidth * scaleX + imageLeft &&
                y0 >= imageTop && y0 <= canvasHeight * scaleY + imageTop
    }

    /**
     * The click point is converted to canvas coordinates before handleClick.
     */
    override fun onClick(x: Float, y: Float) {
        val background = convertCoordinate(x, y)
        val tempx = background.first
        val tempy = background.second
        mLNCanvasView?.handleClick(tempx, tempy)
    }

    override fun onDoubleClick(x: Float, y: Float) {
        super.onDoubleClick(x, y)
    }

    override fun onLongClick(x: Float, y: Float) {
        super.onLongClick(x, y)
    }

    /**
     * Unlike onClick, the point is passed in view coordinates without conversion.
     */
    override fun onLongPress(x: Float, y: Float) {
        mLNCanvasView?.handleLongPress(x, y)
        super.onLongPress(x, y)
    }

    /**
     * Pressing calls cleanBrush and releasing calls restoreBrush, matching the compare-down and
     * compare-up listeners.
     */
    override fun onLongPress(isUp: Boolean) {
        if (isUp) {
            mLNCanvasView?.nativeApi?.restoreBrush()
        } else {
            mLNCanvasView?.nativeApi?.cleanBrush()
        }
    }

    /**
     * The raw point goes to handleLongPressUp, then the default onLongClick is invoked.
     */
    override fun onLongPressUp(x: Float, y: Float) {
        mLNCanvasView?.handleLongPressUp(x, y)
        super.onLongClick(x, y)
    }


    /**
     * The start point and the second point are each converted on their own through
     * convertCoordinate.
     */
    override fun onDragStart(
        event: MotionEvent,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        singlePointer: Boolean
    ) {
        val background = convertCoordinate(x0, y0)
        val rawBg = convertCoordinate(x1, y1)
        val tempx = background.first
        val tempy = background.second
        val tempRawX = rawBg.first
        val tempRawY = rawBg.second
        mLNCanvasView?.handleDragStart(event, tempx, tempy, tempRawX, tempRawY, singlePointer)
    }

    /**
     * Only the position is converted. The deltas and running sums are forwarded in view pixels,
     * not divided by the canvas scale.
     */
    override fun onDrag(
        event: MotionEvent,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        sumDx: Float,
        sumDy: Float,
        singlePointer: Boolean
    ) {
        val background = convertCoordinate(x, y)
        val tempx = background.first
        val tempy = background.second
        mLNCanvasView?.handleDrag(event, tempx, tempy, dx, dy, sumDx, sumDy, singlePointer)
    }

    /**
     * Ignores multi-pointer drags and points outside the scaled canvas rectangle; the points that
     * pass are forwarded unconverted.
     */
    private fun handleViewOnDrag(
        event: MotionEvent,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        sumX: Float,
        sumY: Float,
        singlePointer: Boolean
    ) {
        if (!singlePointer) return

        val matrix = mLNCanvasView?.transform ?: return
        val values = FloatArray(9)
        matrix.getValues(values)

        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        val transX = values[Matrix.MTRANS_X]
        val transY = values[Matrix.MTRANS_Y]

        val lp = mLNCanvasView?.layoutParams as? LayoutParams ?: return

        val viewWidth = mContainerWidth
        val viewHeight = mContainerHeight

        val canvasWidth = lp.width
        val canvasHeight = lp.height

        val canvasLeft =
            ((viewWidth - canvasWidth) / 2f) + transX  // 相对于左边的偏移(transX是偏移量)
        val canvasTop = ((viewHeight - canvasHeight) / 2f) + transY  // 相对于顶部的偏移

        val imageLeft = canvasLeft
        val imageTop = canvasTop
        val imageRight = imageLeft + (canvasWidth * scaleX)
        val imageBottom = imageTop + (canvasHeight * scaleY)

        if (x < imageLeft || x > imageRight || y < imageTop || y > imageBottom) {
            return
        }

        mLNCanvasView?.handleDrag(event, x, y, dx, dy, sumX, sumY, singlePointer)
    }

    /**
     * Always reports the drag end as consumed, whether or not a canvas view exists.
     */
    override fun onDragEnd(
        event: MotionEvent,
        sumDx: Float,
        sumDy: Float,
        velocityX: Int,
        velocityY: Int,
        singlePointer: Boolean
    ): Boolean {
        mLNCanvasView?.handleDragEnd(event, sumDx, sumDy, velocityX, velocityY, singlePointer)
        return true
    }

    override fun onRotate(degree: Float, x: Float, y: Float, singlePointer: Boolean) {
        super.onRotate(degree, x, y, singlePointer)
    }

    override fun onRotateStart(singlePointer: Boolean) {
        super.onRotateStart(singlePointer)
    }

    override fun onRotateEnd(singlePointer: Boolean) {
        super.onRotateEnd(singlePointer)
    }

    /**
     * The focal point is converted to canvas coordinates; deltaScale is forwarded unchanged.
     */
    override fun onScale(cx: Float, cy: Float, deltaScale: Float, singlePointer: Boolean) {
        val background = convertCoordinate(cx, cy)
        val tempx = background.first
        val tempy = background.second
        mLNCanvasView?.handleScale(tempx, tempy, deltaScale, singlePointer)
    }

    override fun onScaleStart(singlePointer: Boolean) {
        mLNCanvasView?.handleScaleStart(singlePointer)
    }

    override fun onScaleEnd(cx: Float, cy: Float, singlePointer: Boolean) {
        // The end point is passed in view coordinates, without conversion.
        mLNCanvasView?.handleScaleEnd(cx, cy, singlePointer)
    }

    /**
     * Copies the canvas transform's scale onto this container view with the pivot at (x, y), so
     * every child of this view, including the sticker container, is scaled too.
     */
    private fun handleViewScale(x: Float, y: Float, singlePointer: Boolean) {
        val matrix = mLNCanvasView?.transform ?: return
        val values = FloatArray(9)
        matrix.getValues(values)
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]
        this.pivotX = x
        this.pivotY = y
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    private fun handleViewDrag(
        sumX: Float,
        sumY: Float,
        dx: Int,
        dy: Int,
        singlePointer: Boolean
    ) {
        // One-finger drags pass only when enableOneFingerPanning is set, and multi-finger drags
        // only when enableTwoFingerPanning is set.
        val instance = mLNCanvasView ?: return
        if (!instance.enableOneFingerPanning && singlePointer) {
            return
        }
        if (!instance.enableTwoFingerPanning && !singlePointer) {
            return
        }

        val matrix = mLNCanvasView?.transform
        val values = FloatArray(9)
        matrix?.getValues(values)
    }

    fun applyText(
        nodeList: MutableList<TextNode>,
        resultCallback: kotlin.Function1<Result2<String>, Unit>?
    ) {
        // Work is handed to ThreadManager.post(2) instead of running inline.
        ThreadManager.post(2) {
            // The canvas view's distance to the screen center is stored before any sticker is
            // created or updated.
            PreviewSizeManager.getInstance().setDistanceToScreenCenter(mLNCanvasView)
            // An empty list removes every sticker, native ones included, and the result callback
            // is not invoked on this path.
            if (nodeList.isNullOrEmpty()) {
                // 要清空则全部清空
                stickerView?.let {
                    it.removeAllSticker()
                    if (stickerView?.parent != null) {
                        removeView(stickerView)
                        stickerView = null
                    }

                }
                mLNCanvasView?.nativeApi?.removeAllSticker()
            } else {
                nodeList.forEach { textNode ->
                    if (textNode.id != null && stickerView?.hasSticker(textNode.id) == true) {
                        val stickerToModify = stickerView?.getSticker(textNode.id) as? LNSticker
                        if (stickerToModify?.isFocus == true) {
                            stickerToModify.setNodeText(textNode)
                            stickerToModify.applyChangeText(textNode) {
                                stickerView?.invalidate()
                            }
                        }
                    } else {
                        // A node with no id or an unknown id becomes a new sticker, bound to the
                        // native API and to the current container, with a change listener that
                        // points back to this view.
                        val stickerToModify = LNSticker(context, mLNCanvasView?.nativeApi, stickerView)
                        stickerToModify.setNodeText(textNode)
                        stickerToModify.setOnStickerChangeListener(ApplyTextStickerListener(this@LNCanvasContentView))

                        // An attached container is resized only when its params are missing or
                        // differ from PreviewSizeManager's canvas size; its margins are rewritten
                        // in the same step.
                        if (stickerView != null && stickerView?.parent != null) {
                            if (stickerView?.layoutParams == null || stickerView?.layoutParams?.width != PreviewSizeManager.getInstance().canvasWidth ||
                                stickerView?.layoutParams?.height != PreviewSizeManager.getInstance().canvasHeight
                            ) {
                                val layoutParams = FrameLayout.LayoutParams(
                                    PreviewSizeManager.getInstance().canvasWidth,
                                    PreviewSizeManager.getInstance().canvasHeight
                                ).apply {
                                    topMargin = PreviewSizeManager.getInstance().canvasTop.toInt()
                                    leftMargin = PreviewSizeManager.getInstance().canvasLeft.toInt()
                                }
                                stickerView?.layoutParams = layoutParams
                                stickerView?.requestLayout()
                            }

                        } else {
                            // No attached container, so a new one is created at the published
                            // canvas geometry and added to this view.
                            stickerView = LNStickerContainer(context)
                            val layoutParams = FrameLayout.LayoutParams(
                                PreviewSizeManager.getInstance().canvasWidth,
                                PreviewSizeManager.getInstance().canvasHeight
                            ).apply {
                                topMargin = PreviewSizeManager.getInstance().canvasTop.toInt()
                                leftMargin = PreviewSizeManager.getInstance().canvasLeft.toInt()
                            }
                            stickerView?.layoutParams = layoutParams
                            addView(stickerView)
                            stickerView?.requestLayout()
                        }
                        // The sticker joins the container only in applyText's completion callback.
                        // A Throwable here is caught, so the remaining nodes still run and the
                        // callback below still reports success.
                        try {
                            stickerToModify.applyText(textNode) {
                                stickerView?.addSticker(stickerToModify)
                            }
                        } catch (e: Throwable) {

                        }
                    }
                }
                stickerView?.requestLayout()
                resultCallback?.invoke(Result2.success(""))
            }
        }
    }

    /**
     * 返回sticker counterId
     */
    suspend fun applyTextWithoutDraw(nodeList: List<TextNode>): Int {
        // Already on the main thread, Main.immediate runs the block without re-dispatching;
        // otherwise the block is dispatched to the main thread.
        val dispatcher =
            if (MainThreadChecker.isMainThread()) Dispatchers.Main.immediate else Dispatchers.Main
        return withContext(dispatcher) {
            // An empty list clears all stickers, native ones included, and returns -1.
            if (nodeList.isEmpty()) {
                // 要清空则全部清空
                stickerView?.let {
                    it.removeAllSticker()
                    if (stickerView?.parent != null) {
                        removeView(stickerView)
                        stickerView = null
                    }

                }
                mLNCanvasView?.nativeApi?.removeAllSticker()
            } else {
                // A new container is added without explicit layout params, unlike the ones created
                // in applyText.
                if (stickerView?.parent == null) {
                    stickerView = LNStickerContainer(context)
                    addView(stickerView)
                }
                val stickerToModify =
                    LNSticker(context, mLNCanvasView?.nativeApi, stickerView)
                // Only the first node is used; any others in the list are ignored.
                stickerToModify.setNodeText(nodeList.first())
                val counterId = stickerToModify.applyTextWithoutDraw(nodeList.first())
                stickerView?.addSticker(stickerToModify)
                stickerView?.requestLayout()
                return@withContext counterId
            }
            return@withContext -1
        }
    }


    /** The text style the sticker edit panel gives back: a TextNode in the JSON form Gson writes it (see AddTextRunnable). */
    private fun styledTextNode(styleJson: String?): TextNode =
        styleJson?.takeIf { it.isNotBlank() }?.let { runCatching { Gson().fromJson(it, TextNode::class.java) }.getOrNull() } ?: TextNode()

    /**
     * The show and hide calls for the human, water and handwriting masks are all posted to the
     * main thread. The matching update calls run on the caller's thread.
     */
    fun showHumanMask() {
        mainHandler.post {
            mLNCanvasView?.showHumanMask()
        }
    }

    fun hideHumanMask() {
        mainHandler.post {
            mLNCanvasView?.hideHumanMask()
        }
    }

    fun showWaterMask() {
        mainHandler.post {
            mLNCanvasView?.showWaterMask()
        }
    }

    fun hideWaterMask() {
        mainHandler.post {
            mLNCanvasView?.hideWaterMask()
        }
    }

    override fun updateWaterMask(waterMark: ByteArray?) {
        mLNCanvasView?.updateWaterMask(waterMark)
    }

    /**
     * Forwards to updateHandWriting on the canvas view.
     */
    fun updateHandWritingMask(handWritingMask: ByteArray?) {
        mLNCanvasView?.updateHandWriting(handWritingMask)
    }

    fun showHandWriting() {
        mainHandler.post {
            mLNCanvasView?.showHandWritingMask()
        }
    }

    fun hideHandWriting() {
        mainHandler.post {
            mLNCanvasView?.hideHandWritingMask()
        }
    }

    override fun updateImageFilter(map: HashMap<String, String>) {
        mLNCanvasView?.updateImageFilter(map)
    }

    /**
     * Relays out with the stored tool config for the new image size before the image and callback
     * are handed on.
     */
    override fun updateEditImageWithoutDraw(
        image: Bitmap,
        maps: HashMap<String, Float>,
        callback: kotlin.Function2<String, String, Unit>?
    ) {
        mImageWidth = image.width
        mImageHeight = image.height
        layoutCanvas(mImageWidth, mImageHeight, mCanvasToolConfig)
        mLNCanvasView?.updateEditImageWithoutDraw(image, maps, callback)
    }

    /**
     * Same relayout as updateEditImageWithoutDraw, then the image and values are forwarded.
     */
    override fun updateEditImage(image: Bitmap, maps: HashMap<String, Float>) {
        mImageWidth = image.width
        mImageHeight = image.height
        layoutCanvas(mImageWidth, mImageHeight, mCanvasToolConfig)
        mLNCanvasView?.updateEditImage(image, maps)
    }

    fun setSurfaceTextureCallback(callback: SurfaceTextureCallback) {
        mLNCanvasView?.setSurfaceTextureCallback(callback)
    }

    /**
     * The default handling runs first, then handleTouchBeg on the canvas view.
     */
    override fun onTouchBeg(e: MotionEvent) {
        super.onTouchBeg(e)
        mLNCanvasView?.handleTouchBeg()
    }

    override fun onTouchEnd(event: MotionEvent) {
        super.onTouchEnd(event)
    }

    fun getCanvasView(): LNCanvasView? {
        return mLNCanvasView
    }

    /**
     * While the sticker container is attached, no gesture detection happens, but the event is
     * still consumed. In mosaic mode, single-pointer events go to HSGestureManager and
     * multi-pointer events to LNGestureDetector, so one gesture can be split between the two as
     * the finger count changes.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (stickerView == null || stickerView?.parent == null) {
            if (mLNCanvasView?.enableMosaicCanvas == true) {
                if (event.pointerCount <= 1) {
                    if (mGestureDetector2 == null) {
                        mGestureDetector2 = HSGestureManager(context, this)
                    }
                    mGestureDetector2?.onTouchEvent(event)
                } else {
                    mGestureDetector?.onTouchEvent(this, event)
                }
            } else {
                mGestureDetector?.onTouchEvent(this, event)
            }
        }
        return true // 让Canvas能够拦截事件，而不是交给子View照单全收
    }

    /**
     * After this, every mLNCanvasView?. call in this class does nothing, and openTextSoftInput
     * passes a null bitmap.
     */
    override fun release() {
        mLNCanvasView?.release()
        mLNCanvasView = null
        canvasBitmap = null
    }

    /**
     * Takes a String and forwards it to the canvas view; View.setBackgroundColor(Int) is a
     * separate overload.
     */
    fun setBackgroundColor(color: String) {
        mLNCanvasView?.setBackgroundColor(color)
    }

    override fun onTouchEventBefore(event: MotionEvent) {
        super.onTouchEventBefore(event)
    }

    override fun onTouchEventAfter(event: MotionEvent) {
        super.onTouchEventAfter(event)
    }

    override fun onFling(velocityX: Float, velocityY: Float, singlePointer: Boolean): Boolean {
        return super.onFling(velocityX, velocityY, singlePointer)
    }

    override fun onFlingEnd(singlePointer: Boolean) {
        super.onFlingEnd(singlePointer)
    }

    override fun onSlide(left: Boolean, right: Boolean, up: Boolean, down: Boolean) {
        super.onSlide(left, right, up, down)
    }

    /**
     * The integer angle delta is passed to the canvas view's rotate as a Float.
     */
    fun rotateView(angleDelta: Int) {
        mLNCanvasView?.rotate(angleDelta.toFloat())
    }

    /**
     * x and y are remapped with v*2-1, so 0 becomes -1, 0.5 becomes 0 and 1 becomes 1. dx, dy and
     * factor pass through unchanged.
     */
    override fun onGestureEvent(
        eventCode: GestureManager.GestureEventCode?,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        factor: Float
    ) {
        val nativeApi = mLNCanvasView?.nativeApi
        nativeApi?.let {
            it.processGesture(eventCode, x * 2f - 1.0f, y * 2f - 1.0f, dx, dy, factor)

        }
    }

    /**
     * Same v*2-1 remapping as onGestureEvent. On ENDED or CANCELLED, touchEnd is dispatched after
     * 10 ms and the layer counts are summed again.
     */
    override fun onTouchEvent(eventCode: GestureManager.TouchEventCode?, x: Float, y: Float, force: Float, majorRadius: Float, pointerId: Int, pointerCount: Int) {
        mLNCanvasView?.nativeApi?.let {
            it.processTouch(
                eventCode,
                x * 2f - 1.0f,
                y * 2f - 1.0f,
                force,
                majorRadius,
                pointerId,
                pointerCount
            )
        }
        if (eventCode == GestureManager.TouchEventCode.ENDED ||
            eventCode == GestureManager.TouchEventCode.CANCELLED) {
            mainHandler.postDelayed({
                mEditorContext?.store?.dispatch(ContextKeys.touchEnd)
                var canRedo = 0
                var canUndo = 0
                val layerNames: List<String> =
                    mLNCanvasView?.nativeApi?.undoRedoList ?: LinkedList()
                val iterator = layerNames.listIterator(layerNames.size)
                while (iterator.hasPrevious()) {
                    val layerName = iterator.previous()
                    val redoCount = mLNCanvasView?.nativeApi?.getRedoCount(layerName) ?: 0
                    canRedo += redoCount
                    val undoCount = mLNCanvasView?.nativeApi?.getUndoCount(layerName) ?: 0
                    canUndo += undoCount
                }
                // Here resetEnable is sent when either count is positive, and resetDisable is not
                // sent. Example: redo 1 and undo 0 give redoEnable, resetEnable and undoDisable.
                if (canRedo > 0) {
                    mEditorContext?.store?.dispatch(ContextKeys.redoEnable)
                    mEditorContext?.store?.dispatch(ContextKeys.resetEnable)
                } else {
                    mEditorContext?.store?.dispatch(ContextKeys.redoDisable)
                }
                if (canUndo > 0) {
                    mEditorContext?.store?.dispatch(ContextKeys.undoEnable)
                    mEditorContext?.store?.dispatch(ContextKeys.resetEnable)
                } else {
                    mEditorContext?.store?.dispatch(ContextKeys.undoDisable)
                }
            }, 10)
        }
    }

    /**
     * Posted to the main thread. Only "move" and "select" are acted on; any other string is
     * ignored.
     */
    override fun changeActionMode(mode: String) {
        mainHandler.post {
            when (mode) {
                "move" -> {
                    // 切换move
                    mLNCanvasView?.nativeSendMoveEvent()
                }

                "select" -> {
                    // 切换马赛克选区
                    mLNCanvasView?.nativeSendMaskSelectEvent()
                }
            }
        }
    }

    /**
     * Needs a grandparent, because the full-screen edit panel is added there. The close listener
     * then branches. Empty text removes every sticker. A missing node, or one without an id,
     * becomes a new sticker through applyText. Otherwise the existing sticker with that id is
     * updated in place, or recreated with the same id when it is no longer in the container.
     */
    internal fun openTextSoftInput(textNode: TextNode?) {
        if (parent == null || parent.parent == null) {
            return
        }
        // A null node opens the panel with empty text.
        val textContent = textNode?.text ?: ""
        // canvasBitmap is the image given to setupCanvas; it is null before that call and after
        // release.
        val aiStickerEditPanel = AIStickerEditPanel(context, textContent, canvasBitmap)
        aiStickerEditPanel.setAIStickerEditTextCloseListener(object :
            AIStickerEditTextCloseListener {
            override fun onClose(
                text: String?,
                styleJson: String?,
                screenXRatio: Float,
                screenYRatio: Float,
                canvasXRatio: Float,
                canvasYRatio: Float
            ) {
                if (text.isNullOrEmpty()) {
                    stickerView?.let {
                        it.removeAllSticker()
                        if (stickerView?.parent != null) {
                            removeView(stickerView)
                            stickerView = null
                        }
                    }
                    mLNCanvasView?.nativeApi?.removeAllSticker()
                    return
                }
                // The new node takes its style from styleJson and its center from the canvas
                // ratios; screenXRatio and screenYRatio are not used.
                if (textNode == null || textNode.id.isNullOrEmpty()) {
                    applyText(
                        mutableListOf(
                            styledTextNode(styleJson).copy(text = text, center = listOf(canvasXRatio, canvasYRatio)),
                        ),
                        null
                    )
                } else {
                    // The rebuilt node keeps the old id, so getSticker and applyText both address
                    // the same sticker.
                    val newNode = styledTextNode(styleJson).copy(id = textNode.id, text = text, center = listOf(canvasXRatio, canvasYRatio))
                    // 修改已选中的文本贴纸
                    (stickerView?.getSticker(textNode.id) as? LNSticker)?.apply {
                        setNodeText(newNode)
                        // setNodeText has already run, but a sticker that is no longer attached to
                        // a window is not redrawn.
                        if (!isAttachedToWindow) {
                            return
                        }
                        // 应用文本更改
                        applyChangeText(newNode) { success ->
                            if (!isAttachedToWindow) {
                                return@applyChangeText
                            }
                            stickerView?.invalidate()
                        }
                    } ?: run {
                        // 如果没有选中的文本贴纸，创建新的
                        applyText(mutableListOf(newNode), null)
                    }
                }
            }
        })
        aiStickerEditPanel.setBackgroundColor(ResourceUtil.getColor("Icon_Black", 0.9f))

        (parent.parent as ViewGroup).addView(
            aiStickerEditPanel,
            FrameLayout.LayoutParams(
                context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels
            )
        )
    }
}

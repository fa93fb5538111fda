/*
 * Hosts an image editing canvas on a TextureView. The view hands its Surface to a native rendering
 * engine through LNCanvasNativeHelper, adds the picture as a bitmap layer and asks the engine to
 * redraw. initWithMode picks an edit type, and updateWithConfig then sets a tool; together they
 * decide which gestures move or zoom the view's own matrix and which go to the engine as pan,
 * pinch, tap, brush, erase, clip or mask events. Mask byte arrays are decoded, cached in
 * LNCanvasCache and pushed to the engine under maskLock. Requests and exports read the layer,
 * masks and pixels back, build bitmaps on one worker thread and report paths or bitmaps through
 * listeners or the editor context store. Many entry points return early unless the companion flag
 * enableCall is set.
 */
package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.TextureView
import com.brarelor.canvas.sticker.LNStickerManager
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.context.BackupActionIconClickListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import cms.CmsConfig
import dimen.DimenUtils
import java.nio.ByteBuffer
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.core.graphics.createBitmap
import callback.StringCallback
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.math.roundToInt
import android.view.MotionEvent
import com.brarelor.utils.resumeSafely
import com.uc.util.base.thread.ThreadManager
import java.util.Objects
import kotlinx.coroutines.suspendCancellableCoroutine
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.util.HashMap
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.view.View
import android.view.ViewGroup
import java.io.InputStream
import android.graphics.Color
import android.util.AttributeSet
import android.view.TextureView.SurfaceTextureListener
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeExpand
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeNull
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeResize
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent

/**
 * Serves as its own SurfaceTextureListener and as the engine's LNCanvasNativeCallback.
 * setupSurfaceTexture registers both roles, and only when enableCall is set.
 */
open class LNCanvasView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener, LNCanvasNativeCallback {

    /**
     * Main-looper handler that moves engine callbacks, listener calls and deferred draws onto the
     * UI thread. Posted work runs in order, after the current call has returned.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Canvas size in pixels. updateCanvasDensity sets it to the container size times the preview
     * density, and updateCanvasSize sets it directly. The layer frame math divides by these
     * values.
     */
    var canvasSize: Pair<Int, Int> = Pair(0, 0)

    /**
     * Engine id of the current image layer. It is empty until addImageLayer runs. It changes each
     * time the layer is deleted and re-added, so a stored copy of an earlier id no longer names
     * the shown layer.
     */
    var layer_id: String = ""
        private set

    /**
     * Bitmap shown in the current layer. Its width and height size every mask export and the mask
     * PNG, and they drive getImageAspectRatio.
     */
    var currentImage: Bitmap? = null

    /**
     * Target ratio for the frame math. Config methods set it from the image, from the container or
     * from an expand ratio. scaleImageFrameForExpand only shrinks the frame when this value is
     * within 0.01 of the image ratio.
     */
    var aspectRatio = 1f
    /**
     * Read once at construction from CmsConfig with a default of 1. processSkinSegment runs only
     * when the value is exactly 1.
     */
    private val enableSegment: Boolean =
        CmsConfig.getInt("cms_brarelor_enable_segment", 1) == 1

    /**
     * Container size in view units, taken from updateCanvasDensity, setupCanvas or the first
     * surface callback. It is multiplied by density for pixel sizes, and its width-over-height
     * ratio becomes aspectRatio in resize and rotate modes.
     */
    private var containerWidth: Int = 0
    private var containerHeight: Int = 0

    /**
     * Helper that holds the engine. Each native* method in this class ends up here unless
     * surgeonFlag takes the call.
     */
    private val nativeWrapper = LNCanvasNativeHelper()

    /**
     * Current edit mode, changed only by initWithMode. updateWithConfig,
     * generateCanvasRequestItem, commitEnable, dispatchMaskBrushUpdated and the frame math all
     * branch on it.
     */
    var edit_type: AIStudioEditType = AIStudioEditType.AIStudioTypeNull
        private set
    /**
     * Last tool config applied. setupImageLayer replays it after a new layer exists so the mode
     * setup targets the new layer id.
     */
    private var tool_config: AICanvasToolConfig = AICanvasToolConfig()

    /**
     * Layer frame in canvas pixels as last computed. calcImageLayerFrame assigns it as a side
     * effect besides returning it, so reading it after any frame calculation gives that result.
     */
    var image_frame: Rect = Rect()
        private set

    /**
     * Holds decoded mask bitmaps, label colors and the current display type. resetMaskHash empties
     * it on a mode change and on release.
     */
    private val mMaskCache = LNCanvasCache()

    /**
     * A single worker thread, so pixel-to-bitmap conversions and file saves run one at a time in
     * submission order. After release shuts it down, the executor rejects further execute calls.
     */
    private val imageProcessExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }


    /*****************  像素尺寸处理 *****************/

    // 像素宽高
    private var containerPixelWidth = 0
    /**
     * Pixel copies of the container size, computed in onSurfaceTextureAvailable as the container
     * size times density, truncated toward zero.
     */
    private var containerPixelHeight = 0

    /**
     * Gesture switches used by the handle* methods. enableCanvasScale sends pinches to the engine,
     * and enableViewScale scales the view matrix. The one- and two-finger flags move the view
     * matrix. enablePanningCanvas lets routed single-finger drags reach the engine, and
     * enableMosaicCanvas blocks single-finger drags.
     */
    private var enableCanvasScale = false
    internal var enableMosaicCanvas = false
    private var enablePanningCanvas = false
    private var enablePanningOneFinger = false
    private var enablePanningTwoFinger = false
    private var enableRotate = false
    private var enableViewScale = false
    private var expandSizeWidth = 0f
    private var expandSizeHeight = 0f
    /**
     * Dirty flag stored by dispatchMaskBrushUpdated for brush-based modes. commitEnable returns
     * it, and generatePartRedrawRequest skips the mask export while it is false.
     */
    private var isDirtyCanvas = false
    private var isShowHandWriteMask = false
    private var isShowHumanMask = false
    private var isShowSegmentDotLine = false
    private var isShowWaterMask = false
    /**
     * Compare state. 0 means the current layer is visible; 1 or 2 means the previous-image layer
     * is visible instead. showLastImage acts only from 0, and revertImage acts only from a
     * non-zero value, so repeated calls of the same kind do nothing.
     */
    private var mCompareType = 0
    /**
     * True once an expand result differs from the original image. While set,
     * scaleImageFrameForExpand stops shrinking the frame unless forced. initWithMode clears it on
     * a mode change.
     */
    private var mIsImageExpanded = false
    /**
     * Image first given to setupImageLayer. updateEditImage compares each expand result with it to
     * decide mIsImageExpanded.
     */
    private var mOriginImage: Bitmap? = null
    /**
     * Base image for handleClip, which turns the engine's ratios into pixel sizes. It is replaced
     * by each non-resize result in updateEditImage.
     */
    private var setupImage: Bitmap? = null
    private var surface: Surface? = null
    private var surfaceTextureCallback: SurfaceTextureCallback? = null
    private var TAG = "LNCanvasView"
    /**
     * Display density cached in onSurfaceTextureAvailable. updateCanvasSize() and the wand draw in
     * part redraw use this cached value; most other calls read getDensity() fresh.
     */
    private var density = 1.0f
    /**
     * Engine id of the layer that holds the previous image for comparison; empty when there is
     * none.
     */
    private var mLastLayerId: String = ""
    /**
     * Mask type keys, as strings, from the last segment update, plus a "human" entry kept by
     * kotlinOnHumanMaskState. updateSegmentMask compares it with the new keys to find which labels
     * disappeared.
     */
    private var previousMaskTypes: MutableSet<String> = LinkedHashSet()
    /**
     * Lock shared by clearAllMask, updateSegmentMask and updateSmartMainBodyMask around cache
     * writes and native mask calls.
     */
    private val maskLock = Any()

    /**
     * Registers this view as surface listener and engine callback when enableCall is set.
     */
    init {
        setupSurfaceTexture()
    }

    /**
     * Builds the request on the main looper, after any pending posts, and hands it to the
     * listener. With a null listener the ?. call skips its argument, so no request is built.
     */
    fun AsyncGenerateCanvasRequestItem(listener: GenearteRequestItemListener?) {
        mainHandler.post {
            listener?.onRequestItem(generateCanvasRequestItem())
        }
    }

    private fun SelectedMask(): List<List<Float>> {
        return nativeSelectedMask()
    }

    private fun canvasSize(): Size? {
        return nativeCanvasSize()
    }

    // 0: 还原原图, 1: 显示上次的图片
    private fun compareImageInExpand(type: Int, image: Bitmap?) {
        // Type 1 requires a non-null image, since the !! throws otherwise. Any type other than 0
        // or 1 does nothing.
        if (type == 0) {
            revertImage(type)
            draw()
        } else if (type == 1) {
            showLastImage(image!!, type)
            draw()
        }
    }

    /**
     * Posts the engine draw to the main looper, so any thread can request a redraw. The draw runs
     * after the caller's current work finishes.
     */
    private fun draw() {
        mainHandler.post {
            nativeDraw(getDensity())
            nativeDraw(getDensity())
        }
    }

    // 生成修复请求数据
    private fun generateEliminateRequest(): AIStudioRequestItem {
        // Both masks are exported at the current image's pixel size, which is 0 by 0 when there is
        // no image.
        val maskBytes = this.nativeGenerateImageMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0
        )
        // The second export asks the same layer for the watermark mask type only.
        val maskBytes1 = this.nativeGenerateImageTypeMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0,
            MaskType.Watermark.value
        )
        // 去除空错误
        val maskInput = if (maskBytes != null) {
            handleMaskBytes(maskBytes)
        } else {
            return AIStudioRequestItem(edit_type)
        }
        val maskInput1 = if (maskBytes1 != null) {
            handleMaskBytes(maskBytes1)
        } else {
            ""
        }
        // The watermark mask string goes in the slot before the main mask. Without a main mask the
        // request carries only the edit type, and a missing watermark mask becomes an empty
        // string.
        return AIStudioRequestItem(edit_type, null, null, null, 0f, maskInput1, maskInput)
    }

    // 生成图片扩展请求数据
    private fun generateExpandRequest(): AIStudioRequestItem {
        // Without an engine frame for the layer, the request carries only the edit type.
        val itemFrame = imageLayerFrame(layer_id)
            ?: return AIStudioRequestItem(edit_type)

        // Positions and sizes become fractions of the canvas. The frame values are floats, so
        // dividing them by the Int canvas size is not truncated.
        val frameRight = itemFrame.left
        val frameTop = itemFrame.top
        val shapeWidth = itemFrame.width()
        val shapeHeight = itemFrame.height()
        val rWidth = canvasSize.first
        val rHeight = canvasSize.second

        val imageWidthPercent = frameRight / rWidth
        val imageHeightPercent = frameTop / rHeight

        // imageShape scales the target expand size by the share of the canvas the image covers,
        // and center is the frame center as a canvas fraction. Example: a 1000x1000 canvas, a
        // frame with left 250, top 100 and size 500x800, and an expand size of 1024x1024 give
        // imageShape (512, 819.2) and center (0.5, 0.5).
        val imageShape: PointF = PointF(
            (shapeWidth/rWidth) * expandSizeWidth,
            (shapeHeight/rHeight) * expandSizeHeight
        )

        val shape: PointF = PointF(expandSizeWidth, expandSizeHeight)
        val center: PointF = PointF(imageWidthPercent + (shapeWidth/rWidth)/2, imageHeightPercent + (shapeHeight/rHeight)/2)
        val angle: Float = 0f
        return AIStudioRequestItem(edit_type, shape, imageShape, center, angle)
    }

    /**
     * State shared by every LNCanvasView: the enableCall gate, the stat lists and surgeonFlag.
     */
    companion object {

        /**
         * Gate checked by most public methods and by the surface callbacks. While it is false,
         * those methods return early or return empty results.
         */
        private var enableCall = false
        /**
         * statList collects tool ids as they are picked, such as pen, eraser and wand in part
         * redraw; initWithMode schedules it to be cleared. expandStatList holds only the ratio
         * picked last in expand mode.
         */
        internal var statList = ArrayList<String>()
        internal var expandStatList = ArrayList<String>()
        private var isLibraryLoaded = false

        private fun createProcessThread(runnable: Runnable): Thread {
            return Thread(runnable).also {
                it.name = "LNImgProThr"
                it.priority = 5
            }
        }

        private fun clearStatList() = statList.clear()

        /**
         * Clears statList only. The instance method initWithMode(mode) posts a call to this one.
         */
        fun initWithMode() {
             clearStatList()
        }

        /**
         * Pushes watermark mask bytes to the view's current layer with the same type value 2 that
         * updateWaterMaskFromCache uses. It shows the watermark mask again if that mask was
         * visible, then redraws. Null bytes do nothing.
         */
        private  fun updateWaterMaskLambda13(
            syncWatermarkMaskFromProject: ByteArray?,
            view: LNCanvasView
        ) {
            if (syncWatermarkMaskFromProject != null) {
                view.nativeUpdateMask(syncWatermarkMaskFromProject, view.layer_id, 2, HashMap())
                if (view.isShowWaterMask) {
                    view.showWaterMask()
                }
                view.draw()
            }

        }

        /**
         * When this is set and InstrumentAPI.support accepts a method's key, that method passes
         * its arguments, with the view first, to the surgeon dispatch instead of running its own
         * body.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null


        /**
         * Appends duplicates as well. The catch swallows any exception from the list.
         */
        fun addStat(toolId: String) {
            try {
                this.statList.add(toolId)
            } catch (e: Exception) {
            }
        }


        /**
         * Removes only the first matching id.
         */
        fun removeStat(toolId: String) {
            try {
                this.statList.remove(toolId)
            } catch (e: Exception) {
            }
        }

    }



    /**
     * Fits a rectangle with the given width-to-height ratio inside rWidth by rHeight and centers
     * it. Example: 1000x800 with ratio 2 gives height 500 and Rect(0, 150, 1000, 650). With ratio
     * 0.5 the height 2000 is too tall, so the height becomes 800 and the width 400, giving
     * Rect(300, 0, 700, 800).
     */
    private fun aspectFitRectForSize(rWidth: Int, rHeight: Int, aspectRatio: Float): Rect {
        var width = rWidth.toFloat()
        var height = width / aspectRatio
        if (height > rHeight) {
            height = rHeight.toFloat()
            width = height * aspectRatio
        }
        val rectLeft = (rWidth - width) / 2
        val rectTop = (rHeight - height) / 2
        return Rect(rectLeft.toInt(), rectTop.toInt(), (rectLeft+width).toInt(), (rectTop+height).toInt())
    }

    // 图片图层居中显示位置
    private fun calcCenterFrame(rc: RectF, imageW: Int, imageH: Int): RectF {
        // Fits the image inside rc at its own ratio, using the smaller of the two scales, then
        // centers it. Example: rc (0, 0, 1000, 1000) and a 2000x1000 image give scale 0.5, size
        // 1000x500 and RectF(0, 250, 1000, 750).
        val scale = minOf(rc.width() / imageW, rc.height() / imageH)
        val scaledW = imageW * scale
        val scaledH = imageH * scale
        val left = rc.left + (rc.width() - scaledW) / 2
        val top = rc.top + (rc.height() - scaledH) / 2
        return RectF(left, top, left + scaledW, top + scaledH)
    }

    // 居中显示
    private fun calcCenterImageLayerFrame(): Rect {
        // Example: a 1080x1920 canvas and a 1000x500 image give ratios 1.08 and 3.84. The smaller
        // ratio, 1.08, makes the display size 1080x540, and the result is Rect(0, 690, 1080,
        // 1230).
        val imageWidth = currentImage?.width ?: 0
        val imageHeight = currentImage?.height ?: 0
        val widthRatio = canvasSize.first / imageWidth.toFloat()
        val heightRatio = canvasSize.second / imageHeight.toFloat()
        val ratio = if (widthRatio > heightRatio) heightRatio else widthRatio
        val imageDisplayHeight = imageHeight.toFloat() * ratio
        val imageDisplayWidth = imageWidth.toFloat() * ratio

        // The canvas sizes are Ints, so halving them truncates before the float subtraction.
        val imageDrawLeft = canvasSize.first/2 - imageDisplayWidth / 2
        val imageDrawTop = canvasSize.second/2 - imageDisplayHeight / 2

        return Rect(imageDrawLeft.toInt(), imageDrawTop.toInt(), (imageDrawLeft+imageDisplayWidth).toInt(), (imageDrawTop+imageDisplayHeight).toInt())
    }

    // 缩小显示
    private fun calcImageLayerFrame(): Rect {

        // Returns an empty Rect while enableCall is off or there is no image. Otherwise it centers
        // the image, lets expand mode shrink the frame to 75%, and in resize or rotate mode
        // replaces the result with the inset aspect-fit frame. The result is also stored in
        // image_frame.
        if (enableCall) {
            if (currentImage == null) return Rect()

            //1 居中显示图片位置
            image_frame = calcCenterImageLayerFrame()
            // 调整图片显示位置
            image_frame = scaleImageFrameForExpand(image_frame)
            // 图片缩放,旋转
            if (edit_type == AIStudioEditType.AIStudioTypeResize || edit_type == AIStudioEditType.AIStudioTypeRotate) {
                image_frame = calcResizeImageLayerFrame()
            }

            return image_frame
        }
        return Rect()
    }

    // 按图片比例适配画布后, 宽度再缩小 100 像素并居中
    private fun calcResizeImageLayerFrame(): Rect {
        // Aspect-fits the image to the canvas, then removes 100 pixels of width and the same
        // proportion of height, split evenly on both sides. Example: a 1000x500 fit gives scale
        // 0.9 and a 900x450 frame inset by 50 horizontally and 25 vertically.
        val rect = aspectFitRectForSize(canvasSize.first, canvasSize.second, getImageAspectRatio())
        val scaledWidth = rect.width() - 100
        val scale = scaledWidth.toFloat() / rect.width()
        val scaledHeight = (rect.height() * scale).toInt()
        val offsetX = (rect.width() - scaledWidth) / 2
        val offsetY = (rect.height() - scaledHeight) / 2
        return Rect(rect.left + offsetX, rect.top + offsetY, rect.right - offsetX, rect.bottom - offsetY)
    }

    /**
     * Stores the image, computes its frame, adds a new engine layer and keeps the returned id. It
     * then starts skin segmentation on that layer and draws. The old layer is not deleted here, so
     * callers delete it first.
     */
    private fun addImageLayer(originImage: Bitmap?) {
        currentImage = originImage
        image_frame = calcImageLayerFrame()
        layer_id = nativeAddBitmapLayer(originImage, image_frame)
        processSkinSegment()
        this.nativeDraw(getDensity())
    }

    /**
     * Keeps at most one hidden copy of the previous image. An existing copy is selected and
     * removed through the engine's delete event. The current layer is then cloned with lastImage,
     * and the clone is hidden.
     */
    private fun addLastImageLayer(lastImage: Bitmap?) {
        if (mLastLayerId.isNotEmpty()) {
            nativeSelectLayer(mLastLayerId)
            nativeSendDeleteEvent()
        }
        mLastLayerId = nativeCloneImageLayer(layer_id, lastImage)
        nativeSetLayerVisable(mLastLayerId, false)
    }

    /**
     * Exports the rendered layer as a file. The export starts on the main looper, after pending
     * posts. The pixel conversion and save run on the worker thread, and the result goes back
     * through the main looper. Each failure calls listener.onUpdatePath with an empty string.
     */
    fun generateImageRequest(
        listener: GenerateImageListener,
        isTextPanelClick: Boolean = false,
        editorContext: EditorContext? = null,
    ) {
        mainHandler.post {
            if (isTextPanelClick) {
                // Stickers whose text is null or empty are re-sent to the engine with the text set
                // to an empty string before the image is generated.
                LNStickerManager.getInstance().stickerList.forEach {
                    val node = it.node
                    if (TextUtils.isEmpty(node?.text)) {
                        val nodeValue = it.node?.copy(text = "")
                        nodeValue?.id?.let { id ->
                            nativeWrapper.updateDirctTextChange(id, nodeValue)
                        }
                    }
                }

                editorContext?.store()?.let {
                    it.dispatchEvent(ContextKeys.page.textEditFinishKey())
                }
            }

            // This engine read runs on the main looper; the work that follows moves to the single
            // worker thread.
            val imageInfo = nativeGenerateImage(layer_id)
            imageProcessExecutor.execute {
                try {
                    // 安全类型检查
                    if (!(imageInfo.containsKey("data") and imageInfo.containsKey("width") and imageInfo.containsKey("height"))) {
                        generateImageRequestError(listener)
                        return@execute
                    }
                    val data = imageInfo["data"] as ByteArray
                    // NaN 取 0, 无穷大及超出 Int 范围的值截断到 Int 边界
                    val widthValue = (imageInfo["rowBytes"] as Float) / 4.0f
                    val imageWidth = when {
                        widthValue.isNaN() -> 0
                        widthValue.isInfinite() -> if (widthValue > 0f) Int.MAX_VALUE else Int.MIN_VALUE
                        widthValue <= Int.MAX_VALUE.toFloat() && widthValue >= Int.MIN_VALUE.toFloat() -> DimenUtils.roundToInt(widthValue)
                        else -> widthValue.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
                    }
                    val heightValue = imageInfo["height"] as Float
                    val imageHeight = when {
                        heightValue.isNaN() -> 0
                        heightValue.isInfinite() -> if (heightValue > 0f) Int.MAX_VALUE else Int.MIN_VALUE
                        heightValue <= Int.MAX_VALUE.toFloat() && heightValue >= Int.MIN_VALUE.toFloat() -> DimenUtils.roundToInt(heightValue)
                        else -> heightValue.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
                    }

                    // 空数据检查（由于data是非null类型，只需要检查empty）
                    if (data.isEmpty()) {
                        generateImageRequestError(listener)
                        return@execute
                    }

                    // 尺寸检查
                    if (imageWidth <= 0 || imageHeight <= 0) {
                        generateImageRequestError(listener)
                        return@execute
                    }

                    // 创建Bitmap
                    val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                    val buffer = ByteBuffer.wrap(data)
                    buffer.rewind()

                    // copyPixelsFromBuffer throws if data holds fewer than width*height*4 bytes;
                    // the catch then reports an empty path.
                    bitmap.copyPixelsFromBuffer(buffer)

                    // On success the listener gets the path only through the lambda handed to the
                    // current EditorContext store. Without a current context the success path does
                    // not reach the listener. A null saved path becomes an empty string.
                    val imgPath = CanvasImageUtils.saveBitmapToLocal(context, bitmap)
                    mainHandler.post {
                        val ea = EditorContext.current()
                        ea?.store()?.dispatchEventWithData(ContextKeys.page.generatedImageKey(),
                            BackupActionIconClickListener(bitmap) { listener.onUpdatePath(imgPath.orEmpty()) }
                        )
                    }
                } catch (e: Exception) {
                    Log.e("LNCanvasView", "generateImageRequest 发生异常: ${e.message}")
                    generateImageRequestError(listener)
                }
            }
        }
    }

    /**
     * Reports failure as an empty path, always on the main looper.
     */
    private fun generateImageRequestError(listener: GenerateImageListener) {
        mainHandler.post {
            listener.onUpdatePath("")
        }
    }


    /**
     * Works like generateImageRequest with three differences. The engine export runs on the
     * calling thread. The file goes to the path the draft session gives for id. The result is
     * stored in the context store under the generated image key. Each failure invokes callBack
     * with an empty string on the main looper.
     */
    fun generateImageRequestInDraft(
        addTextArrange: Boolean = false,
        context : EditorContext? = null,
        id:String, session: DraftSession,
        callBack: StringCallback
    ){
        if (addTextArrange) {
            // 检查并更新本地贴纸
            LNStickerManager.getInstance().stickerList.forEach { sticker ->
                if (TextUtils.isEmpty(sticker.node?.text)) {
                    val node = sticker.node?.copy(text = "")
                    node?.id?.let { it -> nativeWrapper.updateDirctTextChange(it, node) }
                }
            }
            //重置字段
            val erasedId = context?.getContextStore()
            // When text arrange was requested, the text arrange value in the context store is also
            // reset.
            if (erasedId != null) {
                erasedId.reset(ContextKeys.textArrangeKey())
            }
        }
        val result = nativeGenerateImage(layer_id)
        imageProcessExecutor.execute {
            try {
                if (result.containsKey("data") and result.containsKey("width") and result.containsKey(
                        "height"
                    )
                ) {
                    val data = result["data"] as ByteArray
                    // The width is again rowBytes divided by 4.
                    val rowBytesValue = (result["rowBytes"] as Float) / 4
                    // 将浮点值安全地转换为整数，NaN 取 0，越界时截断到 Int 范围
                    val rowBytes = when {
                        rowBytesValue.isNaN() -> 0
                        rowBytesValue.isInfinite() -> if (rowBytesValue > 0f) Int.MAX_VALUE else Int.MIN_VALUE
                        !(rowBytesValue > Int.MAX_VALUE.toFloat()) && !(rowBytesValue < Int.MIN_VALUE.toFloat()) ->
                            DimenUtils.floatToInt(rowBytesValue)
                        else -> rowBytesValue.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
                    }
                    val heightValue = result["height"] as Float
                    val height = when {
                        heightValue.isNaN() -> 0
                        heightValue.isInfinite() -> if (heightValue > 0f) Int.MAX_VALUE else Int.MIN_VALUE
                        !(heightValue > Int.MAX_VALUE.toFloat()) && !(heightValue < Int.MIN_VALUE.toFloat()) ->
                            DimenUtils.floatToInt(heightValue)
                        else -> heightValue.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt()
                    }
                    if (data.isEmpty()) {
                        mainHandler.post {
                            callBack.invoke("")
                        }
                        return@execute
                    } else if (rowBytes > 0 && height > 0) {
                        // Both dimensions must be positive before the bitmap is created; otherwise
                        // callBack gets an empty string.
                        val bitmap = Bitmap.createBitmap(rowBytes, height, Bitmap.Config.ARGB_8888)
                        val buffer = ByteBuffer.wrap(data)
                        buffer.rewind()
                        bitmap.copyPixelsFromBuffer(buffer)
                        // The draft session picks the file location for this id.
                        val backUhResult = session.getFilePath(id)
                        val saveResult = CanvasImageUtils.saveBitmapToLocal(backUhResult, bitmap)
                        mainHandler.post {
                            // On success callBack runs only through the stored
                            // BackupActionIconClickListener. Without a context or a store it is
                            // not invoked.
                            if (context != null) {
                                val erasedId = context.getContextStore()
                                if (erasedId != null) {
                                    erasedId.update(
                                        ContextKeys.generatedImageKey(),
                                        BackupActionIconClickListener(bitmap) { callBack.invoke(saveResult.orEmpty()) }
                                    )
                                }
                            }
                        }
                    } else {
                        mainHandler.post {
                            callBack.invoke("")
                        }
                    }
                } else {
                    mainHandler.post {
                        callBack.invoke("")
                    }
                }
            } catch (e: Exception) {
                Log.e("LNCanvasView", "generateImageRequest 发生异常: ${e.message}")
                mainHandler.post {
                    callBack.invoke("")
                }
            }
        }
    }

    /**
     * Exports the drawn mask at image size and base64-encodes it as PNG through handleMaskBytes. A
     * null export gives a request without a mask.
     */
    private fun generateMattingRequest(): AIStudioRequestItem {
        // 获取mask数据
        val maskArray = nativeGenerateImageMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0
        )

        if (maskArray != null) {
            return AIStudioRequestItem(
                edit_type = edit_type,
                mask = handleMaskBytes(maskArray)
            )
        }
        return AIStudioRequestItem(edit_type = edit_type)
    }

    /**
     * An untouched canvas sends an explicit empty mask string without asking the engine. Otherwise
     * it builds the same request as matting.
     */
    private fun generatePartRedrawRequest(): AIStudioRequestItem {
        if (!isDirtyCanvas) {
            return AIStudioRequestItem(edit_type = edit_type, mask = "")

        }

        // 获取mask数据
        val maskArray = nativeGenerateImageMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0
        )

        if (maskArray != null) {
            return AIStudioRequestItem(
                edit_type = edit_type,
                mask = handleMaskBytes(maskArray)
            )
        }
        return AIStudioRequestItem(edit_type = edit_type)
    }

    /**
     * Confirms the clip in the engine before reading the clipped image, so the read sees the
     * confirmed crop. Any exception reports a null bitmap and an empty map on the main looper.
     */
    private fun generateResizeRequest(listener: GenerateResizeListener?) {
        try {
            nativeSendConfirmClipEvent()
            handleClipV2(listener)
        } catch (e: Exception) {
            Log.e("LNCanvasView", "generateResizeRequest 执行失败: ${e.message}")
            mainHandler.post {
                listener?.onUpdateBitmap(null, HashMap())
            }
        }
    }

    /**
     * Reads the current display density on each call.
     */
    private fun getDensity(): Float {
        return resources.displayMetrics.density
    }

    /**
     * Width over height of the current image, or 1 when there is no image or its height is 0.
     * Example: 1920x1080 gives about 1.78.
     */
    private fun getImageAspectRatio() : Float {
        return currentImage?.let {
            if (it.height == 0) 1f
            else it.width.toFloat() / it.height
        } ?: 1f
    }

    /**
     * Builds the clip result from ratios. Width and height are the setup image size times the
     * ratios the engine returns. Example: a 2000x1000 base with ratios 0.5 and 0.8 gives 1000x800
     * and needs 3,200,000 bytes. On success the listener gets the bitmap on the calling thread,
     * and updateEditImage then runs on the main looper.
     */
    private fun handleClip(listener: GenerateResizeListener?) {
        try {
            val result = nativeGenerateClipImage(layer_id)

            if (result.containsKey("data") and result.containsKey("width") and result.containsKey(
                    "height"
                )
            ) {
                val data = result["data"] as ByteArray
                val extractedSize = data.size

                val widthRatio = result["width"] as Float
                val heightRatio = result["height"] as Float
                val baseWidth = setupImage?.width ?: 0
                val baseHeight = setupImage?.height ?: 0
                val width = (baseWidth * widthRatio).toInt()
                val height = (baseHeight * heightRatio).toInt()
                val expectedSize = width * height * 4

                // 检查图像尺寸是否有效
                if (width <= 0 || height <= 0) {
                    Log.e("LNCanvasView", "无效的尺寸: width=$width, height=$height")
                    mainHandler.post {
                        listener?.onUpdateBitmap(null, HashMap())
                    }
                    return
                }

                // 检查数据是否为空
                if (data.isEmpty()) {
                    Log.e("LNCanvasView", "图像数据为空")
                    mainHandler.post {
                        listener?.onUpdateBitmap(null, HashMap())
                    }
                    return
                }

                if (extractedSize >= expectedSize) {
                    // Extra bytes are accepted; only a short buffer is rejected. The Float casts
                    // on the clip and transform keys throw if a key is missing, which lands in the
                    // outer catch.
                    val mask = HashMap<String, Float>()
                    // 添加剪辑区域信息
                    mask["clip_x"] = result["clip_x"] as Float
                    mask["clip_y"] = result["clip_y"] as Float
                    mask["clip_w"] = result["clip_w"] as Float
                    mask["clip_h"] = result["clip_h"] as Float

                    mask["transform_x"] = result["transform_x"] as Float
                    mask["transform_y"] = result["transform_y"] as Float
                    mask["transform_w"] = result["transform_w"] as Float
                    mask["transform_h"] = result["transform_h"] as Float

                    val bitmap = createBitmap(width, height)
                    val buffer = ByteBuffer.wrap(data)
                    buffer.rewind()
                    bitmap.copyPixelsFromBuffer(buffer)
                    listener?.onUpdateBitmap(bitmap, mask)
                    mainHandler.post {
                        updateEditImage(bitmap, mask)
                    }
                } else {
                    Log.e(
                        "LNCanvasView",
                        "generateResizeRequest 失败: 缓冲区大小不足\n  - 图像尺寸: ${width}x${height}\n  - 数据大小: $extractedSize\n  - 所需缓冲区: $expectedSize"
                    )
                    mainHandler.post {
                        listener?.onUpdateBitmap(null, HashMap())
                    }
                }
            } else {
                Log.e("LNCanvasView", "generateResizeRequest 失败: 缺少必要的数据字段")
                mainHandler.post {
                    listener?.onUpdateBitmap(null, HashMap())
                }
            }
        } catch (e: Exception) {
            Log.e("LNCanvasView", "handleClip 发生异常: ${e.message}")
            mainHandler.post {
                listener?.onUpdateBitmap(null, HashMap())
            }
        }
    }


    /**
     * Unlike handleClip, takes the absolute image_width and image_height from the engine, does not
     * call updateEditImage and passes an empty map. In resize mode, updateEditImage treats an
     * empty map by replacing the layer instead of applying a clip frame. The successful listener
     * call runs on the calling thread; failures are posted to the main looper.
     */
    private fun handleClipV2(listener: GenerateResizeListener?) {
        try {
            // Call native method to get clipped image data
            // The result holds the pixel data and the actual image dimensions
            val output = nativeGenerateClipImage(layer_id)
            if (!output.containsKey("data") or

                !output.containsKey("width") or
                !output.containsKey("height")) {
                Log.e("LNCanvasView", "generateResizeRequest 失败: 缺少必要的数据字段")
                mainHandler.post {
                    listener?.onUpdateBitmap(null, hashMapOf())
                }

                return
            }

            // Extract data from returned HashMap
            val data = (output["data"] as ByteArray)
            val dataSize = data.size

            // Actual image dimensions
            // Cast to Float type
            val realImageWidth = output["image_width"] as Float
            // Only the data, width and height keys are checked. A missing image_width or
            // image_height makes the cast throw into the catch.
            val realImageHeight = output["image_height"] as Float

            // Calculate image area (used to verify buffer size)
            val imageArea = realImageWidth * realImageHeight

            // Validate dimensions are valid
            if (realImageWidth <= 0 || realImageHeight <= 0) {
                Log.e("LNCanvasView", "无效的尺寸: width=${realImageWidth}, height=${realImageHeight}")
                mainHandler.post {
                    listener?.onUpdateBitmap(null, hashMapOf())
                }

                return
            }

            // Validate image data is not empty
            if (dataSize == 0) {
                Log.e("LNCanvasView", "图像数据为空")
                mainHandler.post {
                    listener?.onUpdateBitmap(null, hashMapOf())
                }
                return
            }

            // Verify buffer size is sufficient (each pixel 4 bytes RGBA)
            if (dataSize >= imageArea * 4) {
                // Example: 800x600 needs 1,920,000 bytes. The Float sizes are truncated for
                // createBitmap, and this local map hides the engine output and stays empty.
                val output : HashMap<String, Float> = hashMapOf()

                val bitmap = Bitmap.createBitmap(realImageWidth.toInt(), realImageHeight.toInt(), Bitmap.Config.ARGB_8888)
                val buffer: ByteBuffer = ByteBuffer.wrap(data)
                buffer.rewind()
                bitmap.copyPixelsFromBuffer(buffer)
                listener?.onUpdateBitmap(bitmap, output)
            }
            else {
                // Buffer size insufficient, log detailed information
                Log.e("LNCanvasView", "generateResizeRequest 失败: 缓冲区大小不足\n" +
                        "  - 图像尺寸: ${realImageWidth}x${realImageHeight}\n" +
                        "  - 数据大小: $dataSize\n" +
                        "  - 所需缓冲区: ${imageArea * 4}")
                mainHandler.post {
                    listener?.onUpdateBitmap(null, hashMapOf())
                }
            }
        } catch (e: Exception) {
            // Catch any exceptions, such as native method call failures or memory issues
            Log.e("LNCanvasView", "handleClip 发生异常: ${e.message}")
            mainHandler.post {
                listener?.onUpdateBitmap(null, hashMapOf())
            }
        }
    }

    /**
     * Turns raw RGBA mask bytes into a PNG sized like the current image and returns it as base64
     * without line breaks. If bitmap creation or the copy throws, the raw bytes are encoded
     * instead. That happens with no image (0 by 0) or with a buffer shorter than width*height*4.
     */
    private fun handleMaskBytes(maskBytes: ByteArray) : String {
        try {
            // Create Bitmap from mask byte array
            val maskBitmap = Bitmap.createBitmap(currentImage?.width ?: 0, currentImage?.height ?: 0, Bitmap.Config.ARGB_8888)
            val maskBuffer = ByteBuffer.wrap(maskBytes)
            maskBuffer.rewind()
            maskBitmap.copyPixelsFromBuffer(maskBuffer)

            // Compress Bitmap to PNG format byte array
            val outputStream = ByteArrayOutputStream()
            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val pngBytes = outputStream.toByteArray()

            // Release temporary resources
            maskBitmap.recycle()
            outputStream.close()

            // Convert PNG byte array to Base64 string
            return Base64.encodeToString(pngBytes, Base64.NO_WRAP)

        } catch (e: Exception) {
            // On error, still try to return original byte array as Base64
            Log.e("LNCanvasView", "遮罩转换失败: ${e.message}")
            return Base64.encodeToString(maskBytes, Base64.NO_WRAP)
        }
    }

    private fun imageLayerFrame(layerId: String): RectF? {
        return nativeImageLayerFrame(layerId)
    }

    /**
     * Treats two bitmaps as equal when their sizes match and each channel of the 100 top-left
     * pixels differs by at most 10. Null or differently sized bitmaps never match. Example: alpha
     * 255 against 250 passes, while red 100 against 120 fails. Pixels outside the corner are not
     * compared.
     */
    private fun isBitmapsEqual(bitmap1: Bitmap?, bitmap2: Bitmap?): Boolean {
        if (bitmap1 != null && bitmap2 != null && bitmap1.width == bitmap2.width
            && bitmap1.height == bitmap2.height) {
            // Compare the top-left 10x10 pixels channel by channel, allowing a difference of 10
            val pixels1 = IntArray(100)
            val pixels2 = IntArray(100)
            bitmap1.getPixels(pixels1, 0, 10, 0, 0, 10, 10)
            bitmap2.getPixels(pixels2, 0, 10, 0, 0, 10, 10)
            for (index in 0 until 100) {
                val pixel1 = pixels1[index]
                val pixel2 = pixels2[index]
                if (abs(((pixel1 shr 24) and 0xff) - ((pixel2 shr 24) and 0xff)) > 10
                    || abs(((pixel1 shr 16) and 0xff) - ((pixel2 shr 16) and 0xff)) > 10
                    || abs(((pixel1 shr 8) and 0xff) - ((pixel2 shr 8) and 0xff)) > 10
                    || abs((pixel1 and 0xff) - (pixel2 and 0xff)) > 10) {
                    Log.e("LNCanvasView", "像素差异过大: index=$index, pixel1=$pixel1, pixel2=$pixel2")
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun dispatchHumanMaskState(state: Int) {
        surfaceTextureCallback?.onHumanMaskState(state)
    }

    /**
     * Expand, resize and super resolution leave the dirty flag alone, and listeners always hear
     * true, which matches commitEnable. Other modes store the flag before notifying, so
     * commitEnable and the part redraw request see it.
     */
    private fun dispatchMaskBrushUpdated(isDirtyCanvas: Boolean) {
        if (edit_type != AIStudioEditType.AIStudioTypeExpand && edit_type != AIStudioEditType.AIStudioTypeResize
            && edit_type != AIStudioEditType.AIStudioTypeSuperResolution) {
            this.isDirtyCanvas = isDirtyCanvas
            surfaceTextureCallback?.onCanvasViewDidUpdate(isDirtyCanvas)
        } else {
            // These edit types always report the canvas as updated
            surfaceTextureCallback?.onCanvasViewDidUpdate(true)
        }
    }

    private fun dispatchUserAction(action: String) {
        surfaceTextureCallback?.onUserAction(action)
    }

    /**
     * Passes the container size in view units, with the current density, to the engine.
     */
    private fun makeCanvas( width : Int, height: Int) {
        nativeMakeCanvas(width, height, getDensity())
    }

    /**
     * Releases any previous Surface and the engine's resources before a new surface is set up.
     */
    private fun releaseSurface() {
        if (surface != null) {
            surface?.release()
            surface = null
        }
        nativeRelease()
    }

    private fun removeImageLayer(layerId : String) {
        nativeRemoveImageLayer(layerId)
    }

    /**
     * Swaps the bitmap of the existing layer. The engine may return a different id, which replaces
     * layer_id.
     */
    private fun replaceImageLayer(originImage: Bitmap){
        currentImage = originImage
        image_frame = calcImageLayerFrame()
        layer_id = nativeReplaceBitmapLayer(layer_id, originImage, image_frame)
        nativeDraw(getDensity())
    }

    private fun resetImageLayer(){
        nativeResetImageLayer()
    }

    /**
     * 重置蒙版哈希缓存
     */
    private fun resetMaskHash() {
        mMaskCache.clear()
    }

    /**
     * Resets the view matrix to identity, undoing view-level zoom and drag from handleScale and
     * handleDrag.
     */
    private fun resetScale(){
        setTransform(Matrix())
    }

    /**
     * Removes the previous-image layer and shows the current layer again. mLastLayerId keeps the
     * removed id.
     */
    private fun revertImage(type : Int){
        if(mCompareType == 0) {
            return
        }

        removeImageLayer(mLastLayerId)
        nativeSetLayerVisable(layer_id, true)

        mCompareType = type
    }

    /**
     * Shrinks a frame to 75% and centers it, only in expand mode when aspectRatio is within 0.01
     * of the image ratio. An expanded image is left alone unless forceScale is set. Example:
     * Rect(100, 100, 900, 700) becomes 600x450 at left 200, top 175, giving Rect(200, 175, 800,
     * 625).
     */
    private fun scaleImageFrameForExpand(inputFrame: Rect, forceScale: Boolean = false): Rect
    {
        if (edit_type != AIStudioEditType.AIStudioTypeExpand) return inputFrame
        if(abs(aspectRatio - getImageAspectRatio())>= 0.01) return inputFrame
        if(mIsImageExpanded && !forceScale) return inputFrame

        val resultWidth = (inputFrame.width() * 0.75f).toInt()
        val resultHeight = (inputFrame.height() * 0.75f).toInt()

        // Scale down to 75% and center the smaller frame within the original frame
        val left = inputFrame.left + (inputFrame.width() - resultWidth) / 2
        val top = inputFrame.top + (inputFrame.height() - resultHeight) / 2
        return Rect(left, top, left + resultWidth, top + resultHeight)
    }

    private fun sendBrushEvent(){
        nativeSendBrushEvent()
    }

    private fun sendClipEvent() {
        nativeSendClipEvent()
    }

    private fun sendDeleteEvent(){
        nativeSendDeleteEvent()
    }

    private fun sendEraseEvent(){
        nativeSendEraseEvent()
    }

    private fun sendHorizontalMirrorEvent()
    {
        nativeSendHorizontalMirrorEvent()
    }

    private fun sendMaskEvent(){
        nativeSendMaskEvent()
    }

    private fun setBrushStyle(brushColor: String, brushWidth: Float){
        nativeSetBrushStyle(brushColor, brushWidth)
    }

    private fun setCornerDistance(distance: Float) {
        nativeSetCornerDistance(distance)
    }

    private fun setImageLayerFrame(layerId: String, rc: RectF) {
        nativeSetImageLayerFrame(layerId, rc)
    }

    /**
     * Fits the previous-image layer inside the current layer's frame at its own ratio and centers
     * it. Nothing happens without a layer id or without both frames. Example: a 1000x1000 frame
     * and a 500x250 previous layer give scale 2 and a 1000x500 rect starting 250 below the top.
     */
    private fun setLastImageLayerFrame() {
        if(layer_id.isEmpty()) return

        val bigRect = imageLayerFrame(layer_id)
        val centerRect = imageLayerFrame(mLastLayerId)

        if (bigRect != null && centerRect != null) {
            // 计算缩放比例
            val scale = Math.min(bigRect.width() / centerRect.width(), bigRect.height() / centerRect.height())

            // 计算缩放后的宽高
            val scaledWidth = centerRect.width() * scale
            val scaledHeight = centerRect.height() * scale

            // 计算缩放后的left和top，使新矩形居中
            val left = bigRect.left + (bigRect.width() - scaledWidth) / 2
            val top = bigRect.top + (bigRect.height() - scaledHeight) / 2

            // 创建新的RectF对象，并设置位置和尺寸
            val newRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

            setImageLayerFrame(mLastLayerId, newRect)
        }
    }

    private fun setupFromSurface(surface: Surface)
    {
        nativeWrapper.setupFromSurface(surface)
    }

    /**
     * Draws once, remembers the original image and adds its layer. It then replays the stored tool
     * config so the mode setup applies to the new layer id.
     */
    private fun setupImageLayer(originImage: Bitmap) {
        nativeDraw(getDensity())
        mOriginImage = originImage

        addImageLayer(originImage)

        updateWithConfig(tool_config)
    }

    /**
     * Registers with both the helper and the reflection helper, so engine callbacks can reach this
     * view by either route.
     */
    private fun setupSurfaceTexture() {
        if(!enableCall) return

        nativeWrapper.setCallback(this)
        // 同时设置反射模式的回调
        LNCanvasNativeReflectionHelper.setCallback(this)
        surfaceTextureListener = this
    }

    /**
     * From the normal state only, adds a layer with the previous image fitted and centered in the
     * current layer's frame, shows it and hides the current layer. Type 2 also shrinks that frame
     * to 75% through the forced expand scaling. Any older previous-image layer is removed first.
     * Without a current frame nothing changes, and mCompareType stays 0.
     */
    private fun showLastImage(image: Bitmap, type : Int){
        if(mCompareType != 0) {
            return
        }

        var lastImageFrame = Rect()
        val bigRect = imageLayerFrame(layer_id)
        if (bigRect != null) {

            val centeredRect = calcCenterFrame(bigRect, image.width, image.height)

            // 创建一个新的Rect对象来保存结果
            lastImageFrame = Rect()
            // roundOut grows the float rect outward to whole pixels, so truncation does not crop
            // the image.
            centeredRect.roundOut(lastImageFrame)

            if(type == 2) {
                lastImageFrame = scaleImageFrameForExpand(lastImageFrame, true)
            }

            if (mLastLayerId.isNotEmpty()) {
                removeImageLayer(mLastLayerId)
            }
            mLastLayerId = nativeAddBitmapLayer(image, lastImageFrame)
            nativeSetLayerVisable(mLastLayerId, true)
            nativeSetLayerVisable(layer_id, false)

            mCompareType = type
        }
    }


    /**
     * Handles NaN, infinities and values outside the Int range through the given lambdas, and
     * otherwise uses roundToInt. The defaults map NaN to 0 and clamp the rest to the Int bounds.
     * Example: 1080.6 gives 1081.
     */
    fun Float.toIntProtected(
        onNaN: () -> Int = { 0 },
        onInfinite: (Boolean) -> Int = { if (it) Int.MAX_VALUE else Int.MIN_VALUE },
        onOverflow: (Float) -> Int = { if (it > 0f) Int.MAX_VALUE else Int.MIN_VALUE }
    ): Int {
        return when {
            isNaN() -> onNaN()
            isInfinite() -> onInfinite(this > 0)
            this > Int.MAX_VALUE.toFloat() || this < Int.MIN_VALUE.toFloat() -> onOverflow(this)
            else -> this.roundToInt()
        }
    }

    /**
     * Sends canvasSize to the engine and draws with the cached density field.
     */
    private fun updateCanvasSize() {
        nativeUpdateCanvasSize(Pair(canvasSize.first, canvasSize.second))
        nativeDraw(density)
    }

    /**
     * Base setup on each mode change: no grid and no border, view zoom and view drag with one or
     * two fingers, and the engine in mask select mode.
     */
    private fun updateDefaultConfig(mode: AIStudioEditType) {
        nativeEnableDrawGrid(false)
        nativeEnableSelectBorder(false)
        //双指是否可以缩放画布
        enableViewScale = true
        //双指是否可以缩放图层
        enableCanvasScale = false
        //手动调整某个layer的大小、位置
        enablePanningCanvas = false
        //双指可以缩放与移动
        enablePanningTwoFinger = true
        //单指移动画布
        enablePanningOneFinger = true
        nativeSendMaskSelectEvent()
        draw()
    }

    /**
     * Starts with two-finger view control only, then sets up the chosen tool. Pen and eraser route
     * single-finger drags to the engine. Wand and any other tool move the view with one finger and
     * put the engine in mask select or move mode.
     */
    private fun updateEliminateConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        nativeEnableSelectBorder(false)
        enableViewScale = true
        enableCanvasScale = false
        enablePanningCanvas = false
        enablePanningTwoFinger = true
        enablePanningOneFinger = false
        aspectRatio = getImageAspectRatio()
        draw()
        when (config.toolName.lowercase()) {
            "pen" -> {
                enablePanningCanvas = true
                // The brush width is the tool config number times 10, or 10 when it does not
                // parse. For example "3" gives 30 and "abc" gives 10.
                setBrushStyle("#800D53FF",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendBrushEvent()
            }

            "eraser" -> {
                enablePanningCanvas = true
                setBrushStyle("#00000000",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendEraseEvent()
            }

            "wand" -> {
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMaskSelectEvent()
                draw()
            }

            else -> {
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMoveEvent()
            }
        }
    }

    /**
     * Same routing as eliminate, but with the grid on and a different pen color. The wand also
     * marks the human mask as hidden.
     */
    private fun updateMattingConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(true)
        nativeEnableSelectBorder(false)
        enableViewScale = true
        enableCanvasScale = false
        enablePanningCanvas = false
        enablePanningTwoFinger = true
        enablePanningOneFinger = false
        aspectRatio = getImageAspectRatio()
        draw()
        when (config.toolName.lowercase()) {
            "pen" -> {
                enablePanningCanvas = true
                setBrushStyle("#990D53FF",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendBrushEvent()
            }

            "eraser" -> {
                enablePanningCanvas = true
                setBrushStyle("#00000000",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendEraseEvent()
            }

            "wand" -> {
                isShowHumanMask = false
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMaskSelectEvent()
            }

            else -> {
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMoveEvent()
            }
        }
    }

    /**
     * Pen, eraser and wand also record their name in statList on the main looper, after the
     * current call. The one-finger flag starts on, and pen and eraser turn it off so their drags
     * reach the engine.
     */
    private  fun updatePartRedraw(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        enableViewScale = true
        enableCanvasScale = false
        enablePanningCanvas = false
        enablePanningTwoFinger = true
        enablePanningOneFinger = true
        nativeEnableSelectBorder(false)
        aspectRatio = getImageAspectRatio()
        draw()
        when (config.toolName.lowercase()) {
            "pen" -> {
                enablePanningCanvas = true
                enablePanningOneFinger = false
                setBrushStyle("#800D53FF",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendBrushEvent()
                mainHandler.post {
                    statList.add("pen")
                }
            }

            "eraser" -> {
                enablePanningCanvas = true
                enablePanningOneFinger = false
                setBrushStyle("#00000000",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendEraseEvent()
                mainHandler.post{
                    statList.add("eraser")
                }
            }
            "wand" -> {
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMaskSelectEvent()
                nativeDraw(density)
                mainHandler.post {
                    statList.add("wand")
                }
            }
            else -> {
                enablePanningCanvas = false
                enablePanningOneFinger = true
                nativeSendMoveEvent()
            }
        }

        Log.e("LNCanvasView", "更新配置 updatePartRedraw:\n  - 工具: ${config.toolName}\n  - 宽高比: $aspectRatio\n  - 画笔宽度: ${config.toolConfig}")
    }

    /**
     * Result mode allows view zoom and drag with one or two fingers and leaves the engine in mask
     * select mode.
     */
    private fun updateResultConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        nativeEnableSelectBorder(false)
        enableViewScale = true
        enableCanvasScale = false
        enablePanningCanvas = false
        enablePanningTwoFinger = true
        enablePanningOneFinger = true
        nativeSendMaskSelectEvent()
        draw()
    }

    /**
     * Puts the engine in clip mode on the current layer and resets the layer frame. Pinches go to
     * the engine, and single-finger drags pan the engine. The clip window is unlocked with ratio
     * 0, and the clip ratio is the image ratio.
     */
    private fun updateRotateConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        enableViewScale = false
        enableCanvasScale = true
        enablePanningCanvas = true

        enablePanningTwoFinger = false
        enablePanningOneFinger = false
        nativeEnableSelectBorder(false)
        nativeSelectLayer(layer_id)
        nativeSendClipEvent()
        aspectRatio = containerWidth.toFloat() / containerHeight.toFloat()
        val frame = calcImageLayerFrame()
        setImageLayerFrame(layer_id, RectF(frame))
        nativeUpdateClipWindowAspectRatio(0f)
        nativeUpdateClipRatio(getImageAspectRatio())
        draw()
    }


    /**
     * Same clip setup as rotate. The tool config then picks the clip window ratio.
     */
    private fun updateResizeConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        enableViewScale = false
        enableCanvasScale = true
        enablePanningCanvas = true
        enablePanningTwoFinger = false
        enablePanningOneFinger = false
        nativeEnableSelectBorder(false)
        nativeSelectLayer(layer_id)
        nativeSendClipEvent()
        aspectRatio = containerWidth.toFloat() / containerHeight.toFloat()
        val frame = calcImageLayerFrame()
        setImageLayerFrame(layer_id, RectF(frame))
        // "w_h" values such as "16_9" lock the window to 16/9, about 1.78. "free" unlocks it with
        // 0 and passes the image ratio, and "origin" locks it to the image ratio. Both parts of a
        // "w_h" value must parse as floats, or toFloat throws.
        val ratio = config.toolConfig.split("_")
        if (ratio.size > 1) {
            val ratioWidth = ratio[0]
            val ratioHeight = ratio[1]
            nativeUpdateClipWindowAspectRatio(ratioWidth.toFloat() / ratioHeight.toFloat())
        }
        if (config.toolConfig == "free") {
            nativeUpdateClipWindowAspectRatio(0f)
            nativeUpdateClipRatio(getImageAspectRatio())
        }
        if (config.toolConfig == "origin") {
            nativeUpdateClipWindowAspectRatio(getImageAspectRatio())
        }
        draw()
    }

    // 图片按比例缩放以适应画布，并在画布中居中
    private fun updateResizeImageLayerFrame(): Rect {
        // 1. 取当前图片的宽高
        val width = currentImage?.width ?: 0
        val height = currentImage?.height ?: 0
        // 2. 计算图片在画布内的缩放比例
        val scaleX = canvasSize.first.toFloat() / width.toFloat()
        val scaleY = canvasSize.second.toFloat() / height.toFloat()
        // Example: a 1080x1920 canvas and a 2000x1000 image give scales 0.54 and 1.92. The smaller
        // one makes the image 1080x540, with offsets 0 and 690.
        val scale = minOf(scaleX, scaleY) // 取较小的缩放比例

        // 3. 计算缩放后的图片宽高
        val scaledWidth = (width.toFloat() * scale).toInt()
        val scaledHeight = (height.toFloat() * scale).toInt()

        // 4. 计算偏移量，使图片居中
        val xOffset = (canvasSize.first - scaledWidth) / 2
        val yOffset = (canvasSize.second - scaledHeight) / 2

        // 5. 返回新的 Rect（居中）
        return Rect(
            xOffset,
            yOffset,
            xOffset + scaledWidth,
            yOffset + scaledHeight
        )
    }

    /**
     * Decodes the encoded image on the main looper and makes it the cache's segment mask, shown as
     * the smart main body. The engine update runs under maskLock. It turns off auto translate for
     * the fixed LNCanvasConfig.kImageLayerId rather than layer_id.
     */
    fun updateSmartMainBodyMask(resultImageData: ByteArray?) {
        if (!enableCall) {
            return
        }
        val view = this
        mainHandler.post {
            view.mMaskCache.displayType = AICanvasMaskOption.None
            // A null array or undecodable bytes throw inside the try and end the post quietly,
            // after the display type was already reset to None.
            val bitmap: Bitmap = try {
                BitmapFactory.decodeByteArray(resultImageData, 0, resultImageData!!.size)!!
            } catch (e: Exception) {
                return@post
            }

            if (bitmap.width == 0 || bitmap.height == 0) {
                // 概率获取不到图片
                view.mMaskCache.displayType = AICanvasMaskOption.None
                return@post
            }
            synchronized(view.maskLock) {
                try {
                    view.mMaskCache.segmentMask = bitmap
                    view.mMaskCache.displayType = AICanvasMaskOption.SmartMainBodyMask
                    val imageLayerId: String = LNCanvasConfig.kImageLayerId
                    view.nativeUpdateAutoTranslateOption(imageLayerId, false)
                    val density: Float = view.getDensity()
                    view.nativeUpdateRotation(density)
                    view.nativeUpdateSegmentInfo(bitmap)
                    view.nativeDraw(density)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Decodes the handwriting image on the main looper and passes it to the engine. Null,
     * undecodable or empty images are dropped quietly.
     */
    fun updateHandWriting(handWriting: ByteArray?) {
        if (!enableCall) {
            return
        }
        val view = this
        mainHandler.post {
            val bitmap: Bitmap = try {
                BitmapFactory.decodeByteArray(handWriting, 0, handWriting!!.size)!!
            } catch (e: Exception) {
                return@post
            }
            if (bitmap.width == 0 || bitmap.height == 0) {
                return@post
            }
            view.nativeUpdateHandWriting(bitmap)
            view.nativeDraw(view.getDensity())
        }
    }

    /**
     * Posting makes the engine receive layer_id as it is when the post runs. Null data is skipped.
     */
    internal fun updateEdgeMask(data: ByteArray?) {
        mainHandler.post {
            data?.let { maskData ->
                nativeUpdateEdgeMask(layer_id,  maskData)
            }
        }
    }

    /**
     * Replaces any segment mask with the dot-line mask in the cache. It sends the cache's label
     * colors first and then the dot-line bitmap. Unlike the segment update, this runs without
     * maskLock.
     */
    fun updateSegmentDotLineMask(dotLine: ByteArray?) {
        if (!enableCall ) {
            return
        }

        val view = this
        mainHandler.post {
            val bitmap: Bitmap = try {
                BitmapFactory.decodeByteArray(dotLine, 0, dotLine!!.size)!!
            } catch (e: Exception) {
                return@post
            }
            if (bitmap.width == 0 || bitmap.height == 0) {
                view.mMaskCache.displayType = AICanvasMaskOption.None
                return@post
            }

            try {
                view.mMaskCache.dotLineMask = bitmap
                view.mMaskCache.segmentMask = null
                view.mMaskCache.displayType = AICanvasMaskOption.DotLineMask
                val imageLayerId: String = LNCanvasConfig.kImageLayerId
                view.nativeUpdateAutoTranslateOption(imageLayerId, false)
                val density: Float = view.getDensity()
                view.nativeUpdateRotation(density)
                view.nativeUpdateMaskCustomLabels(view.mMaskCache.labelToColorMap)
                view.nativeUpdateDotLineInfo(bitmap)
                view.nativeDraw(density)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Decodes the segment image on the main looper. It rebuilds the labels from map, sends the
     * labels that disappeared and then sends the segment bitmap and touch option, all under
     * maskLock. map is rewritten in place, so the caller sees the converted colors.
     */
    fun updateSegmentMask(segment: ByteArray?, map: HashMap<Int, Int>) {
        if (!enableCall ) {
            return
        }
        val view = this
        mainHandler.post {
            view.mMaskCache.displayType = AICanvasMaskOption.None
            val bitmap: Bitmap = try {
                BitmapFactory.decodeByteArray(segment, 0, segment!!.size)!!
            } catch (e: Exception) {
                return@post
            }

            if (bitmap.width == 0 || bitmap.height == 0) {
                view.mMaskCache.displayType = AICanvasMaskOption.None
                return@post
            }
            // Reorders the low three bytes into an opaque color, with the lowest byte as red.
            // Example: 0x00332211 becomes argb(255, 0x11, 0x22, 0x33). Replacing values for
            // existing keys does not change the map's structure, so iterating while writing does
            // not throw.
            for ((key, value) in map) {
                map[key] = Color.argb(255, value and 0xFF, (value shr 8) and 0xFF, (value shr 16) and 0xFF)
            }
            synchronized(view.maskLock) {
                try {
                    view.mMaskCache.segmentMask = bitmap
                    view.mMaskCache.dotLineMask = null
                    view.mMaskCache.displayType = AICanvasMaskOption.SegmentMask
                    val imageLayerId: String = LNCanvasConfig.kImageLayerId
                    view.nativeUpdateAutoTranslateOption(imageLayerId, false)
                    val density: Float = view.getDensity()
                    view.nativeUpdateRotation(density)
                    view.mMaskCache.removeAllLabels()
                    val previousMaskTypes = view.previousMaskTypes
                    // Integer keys are compared as strings with the previous set.
                    val currentMaskTypes: Set<String> = map.keys.toList()
                        .map { it.toString() }
                        .toSet()
                    // Types present last time but absent now. Example: previous {"1", "3"} and
                    // current {"3", "5"} give {"1"}, which nativeUpdateLabelsOptions receives.
                    val removedMaskTypes: MutableSet<String> = previousMaskTypes
                        .minus(currentMaskTypes)
                        .toMutableSet()
                    for (i in currentMaskTypes) {
                        removedMaskTypes.remove(i)
                    }

                    map.forEach { (key, value) ->
                        val maskLabel = LNCanvasMaskLabelHelper.label(key)
                        view.mMaskCache.addLabel(maskLabel, value, false)
                    }

                    // Default labels are added after the per-key labels.
                    view.mMaskCache.addDefaultLabels()

                    // The new key set replaces the old one, which also drops a "human" entry added
                    // by kotlinOnHumanMaskState.
                    view.previousMaskTypes = currentMaskTypes.toMutableSet()
                    view.nativeUpdateSegmentRenderType()
                    view.nativeUpdateLabelsOptions(removedMaskTypes)
                    view.nativeUpdateSegmentInfo(bitmap)
                    val mIsValidSelection: Boolean = LNCanvasMaskLabelHelper.mIsValidSelection
                    // The engine's touch option follows the helper's current selection flag.
                    view.nativeUpdateSegmentTouch(mIsValidSelection)
                    view.nativeDraw(density)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Looks up cached segment data by a hash of the current image content, so a mask computed for
     * the same picture is used again after the layer is rebuilt. Matting mode also shows it as the
     * main body mask.
     */
    private fun updateSegmentMaskFromCache() {
        val currentContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        val maskData = mMaskCache.getSegmentMask(currentContentHash)
        maskData?.let { (data1, data2) ->
            nativeUpdateMask(data1, layer_id, 0, data2)
            if (edit_type == AIStudioEditType.AIStudioTypeMatting) {
                nativeShowMask(layer_id,  MaskType.MainBody.value)
            }
        }
    }

    /**
     * Same lookup for the smart main body mask; nothing happens when none is cached for this
     * content.
     */
    private fun updateSmartMainBodyMaskFromCache() {
        val currentContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        val smartMainBodyMask = mMaskCache.getSmartMainBodyMask(currentContentHash) ?: return
        nativeUpdateMask(smartMainBodyMask, layer_id, 1, hashMapOf())
        nativeShowMask(layer_id, MaskType.SmartMain.value)
    }

    /**
     * Expand mode turns on the grid and select border. Pinches and single-finger drags go to the
     * engine, which is in move mode with the current layer selected.
     */
    private fun updateExpandConfig(config: AICanvasToolConfig) {
        tool_config = config
        nativeEnableDrawGrid(true)
        nativeEnableSelectBorder(true)
        enableViewScale = false
        enableCanvasScale = true
        enablePanningCanvas = true
        enablePanningTwoFinger = false
        enablePanningOneFinger = false

        nativeSendMoveEvent()
        nativeSelectLayer(layer_id)
        // "w_h" values such as "4_3" are recorded as "4:3" on the main looper; other values are
        // recorded as given.
        val ratio = config.toolConfig.split("_")
        mainHandler.post {
            expandStatList.clear()
            if (ratio.size > 1) {
                expandStatList.add("${ratio[0]}:${ratio[1]}")
            } else {
                expandStatList.add(config.toolConfig)
            }
        }
        if (ratio.size > 1) {
            val ratioWidth = ratio[0]
            val ratioHeight = ratio[1]
            // aspectRatio must be set before calcImageLayerFrame, because the 75% expand scaling
            // compares it with the image ratio.
            aspectRatio = ratioWidth.toFloat() / ratioHeight.toFloat()
            var frame = calcImageLayerFrame()
            setImageLayerFrame(layer_id, RectF(frame))
            draw()
        }
        // toolExtra holds the output size, for example "1024 × 1536", split on the spaced
        // multiplication sign. Each part must parse as a float.
        val extraList = config.toolExtra.split(" × ")
        if (extraList.size > 1) {
            expandSizeWidth = extraList[0].toFloat()
            expandSizeHeight = extraList[1].toFloat()
        }
    }

    /**
     * Super resolution mode allows view zoom and drag with one or two fingers and takes its ratio
     * from the image.
     */
    private fun updateHDConfig(config: AICanvasToolConfig) {
        nativeEnableDrawGrid(false)
        nativeEnableSelectBorder(false)
        enableViewScale = true
        enableCanvasScale = false
        enablePanningCanvas = false
        enablePanningTwoFinger = true
        enablePanningOneFinger = true
        nativeSendMaskSelectEvent()
        aspectRatio = getImageAspectRatio()
        draw()
    }


    /**
     * Reads a copy of the view matrix, so changing the result does not move the view.
     */
    val transform: Matrix
        get() = getTransform(null)

    val nativeApi: LNCanvasNativeHelper
        get() = nativeWrapper

    fun TestAnimatedLayer() {
        nativeTestAnimatedLayer(layer_id)
    }

    /**
     * The tap goes to the engine first, then the listener hears about the click.
     */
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

    /**
     * Starts an engine pan with state 1 only for single-finger drags while mosaic mode and
     * one-finger view panning are off. Moves use state 2 and the end uses state 3.
     */
    fun handleDragStart(
        event: MotionEvent,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        singlePointer: Boolean
    ) {
        if (!enableCall) return

        // The end point of the gesture is used as the touch position.
        if (singlePointer && !enableMosaicCanvas && !enablePanningOneFinger) {
            onViewPanned(0f, 0f, x1, y1, 1)
        }
    }

    /**
     * Routes drags by pointer count. One finger moves the view when one-finger panning is on;
     * otherwise the inverted delta goes to the engine. Two fingers move the view only when
     * two-finger panning is on.
     */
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

        // In mosaic mode, single-finger drags are not handled here at all.
        if (singlePointer) {
            if (!enableMosaicCanvas) {
                if (enablePanningOneFinger) {
                    handleDrag(dx, dy)
                } else {
                    onViewPanned(-dx, -dy, x, y, 2)
                }
            }
        } else {
            if (!enablePanningTwoFinger) return
            handleDrag(dx, dy)
        }
    }

    /**
     * Reports the gesture as handled whenever enableCall is on.
     */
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
        // Single-pointer scale events are ignored. With both canvas and view scaling on, one pinch
        // zooms the engine and scales the view matrix.
        if (!enableCall) return

        if (singlePointer) return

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

    fun canvasToolConfigDidUpdate(config: AICanvasToolConfig) {
        if (!enableCall) return

        updateWithConfig(config)
    }

    /**
     * Stores the config first, even for the end type, then runs the setup for the current mode.
     * Any other mode turns off engine panning and the grid, puts the engine in move mode and takes
     * its ratio from the image.
     */
    private fun updateWithConfig(config: AICanvasToolConfig) {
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
                enablePanningCanvas = false
                nativeEnableDrawGrid(false)
                nativeSendMoveEvent()
                aspectRatio = getImageAspectRatio()
                Objects.toString(edit_type)
            }
        }
    }

    /**
     * Returns false while enableCall is off.
     */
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

    /**
     * 0 restores the current layer. 1 shows the previous image fitted to the current frame, and 2
     * does the same with the forced 75% expand scaling. Other values do nothing. Each handled case
     * draws afterwards.
     */
    fun compareImage(type: Int, image: Bitmap) {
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

    /**
     * Only expand, matting, part redraw and eliminate build a payload. Each other mode returns an
     * item carrying just the edit type, and a disabled view returns a default item.
     */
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
     * Holds maskLock for the whole sequence, so a posted segment or smart main body update cannot
     * run its locked part in the middle. Each hide call also schedules a redraw.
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

    /**
     * Sends an empty byte array as the dashed mask of the current layer.
     */
    fun clearSegmentDotLineMask() {
        if (!enableCall) return

        nativeAddDashedMask(ByteArray(0), layer_id)
    }

    /**
     * The show and hide methods keep each visibility flag in step with the engine. The human and
     * handwriting variants switch the engine to mask select first; the watermark variants do not.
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

    /**
     * Restores a cached watermark mask for the same image content and shows it. Nothing happens
     * when none is cached.
     */
    private fun updateWaterMaskFromCache() {
        val calculateBitmapContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        val waterMask = mMaskCache.getWaterMask(calculateBitmapContentHash) ?: return
        nativeUpdateMask(waterMask, layer_id, 2, HashMap())
        nativeShowMask(layer_id, MaskType.Watermark.value)
    }

    /**
     * Turns the native image [map] (data, width, height) of [view] into a bitmap and resumes
     * [continuation] with it; null when the map holds no image.
     */
    private class ImageBitmapTask(
        private val map: HashMap<String, Any>,
        private val view: LNCanvasView,
        private val continuation: kotlinx.coroutines.CancellableContinuation<Bitmap?>,
    ) : Runnable {
        /**
         * Takes the width key directly rather than rowBytes divided by 4. Missing, empty or
         * non-positive data resumes with null, as does any exception.
         */
        override fun run() {
            val bitmap = try {
                val data = map["data"] as? ByteArray
                val width = (map["width"] as? Float)?.toInt() ?: 0
                val height = (map["height"] as? Float)?.toInt() ?: 0
                if (data == null || data.isEmpty() || width <= 0 || height <= 0) {
                    null
                } else {
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                        copyPixelsFromBuffer(ByteBuffer.wrap(data).apply { rewind() })
                    }
                }
            } catch (e: Exception) {
                Log.e("LNCanvasView", "generateImageBitmap 失败: ${e.message} (${view.layer_id})")
                null
            }
            continuation.resumeSafely(bitmap)
        }
    }

    /**
     * Reads the engine image on a ThreadManager thread, then converts it on the worker thread, so
     * the coroutine resumes from the worker. No cancellation handler is registered, so work
     * already queued still runs after cancellation.
     */
    suspend fun generateImageBitmap(): Bitmap? {
        return suspendCancellableCoroutine<Bitmap?> { continuation ->
            if (!enableCall) {
                continuation.resumeSafely(null)
                return@suspendCancellableCoroutine
            }

            ThreadManager.post(2) {
                val map = nativeGenerateImage(layer_id)
                imageProcessExecutor.execute(ImageBitmapTask(map, this, continuation))
            }
        }
    }

    /**
     * Returns an empty request at once. The clipped bitmap arrives later through listener, after
     * the resize work runs on the main looper.
     */
    fun generateResizeRequest(listener: GenerateResizeListener): AIStudioRequestItem {
        if (!enableCall) return AIStudioRequestItem()

        val view = this
        mainHandler.post {
            view.generateResizeRequest(listener as GenerateResizeListener?)
        }
        return AIStudioRequestItem()
    }

    fun generationBrushId() {
    }


    /**
     * Switches the edit mode. The stat list clear is posted, and the rest runs synchronously.
     * Beauty, filter and color reset brushes, masks, view scale and the mask cache on each call,
     * then return without the default config. Other modes set the mosaic flag on every call, but
     * do the full reset only when the mode actually changes.
     */
    fun initWithMode(mode: AIStudioEditType) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, mode))
        } else if (!enableCall) {
        } else {
            // Handler.post only queues the runnable, so the stat list is cleared after this call
            // has finished all the steps below.
            mainHandler.post { initWithMode() }
            // These modes skip the mosaic flag update and updateDefaultConfig, leaving the engine
            // in move mode with engine panning off.
            if (mode == AIStudioEditType.AIStudioTypeBEAUTY || mode == AIStudioEditType.AIStudioTypeFILTER || mode == AIStudioEditType.AIStudioTypeCOLOR) {
                edit_type = mode
                nativeClearAllBrushLayers()
                clearAllMask()
                resetScale()
                resetMaskHash()
                enablePanningCanvas = false
                nativeSendMoveEvent()
                draw()
                return
            }
            if (mode == AIStudioEditType.AIStudioTypeMOSAIC) {
                enableMosaicCanvas = true
            } else {
                enableMosaicCanvas = false
            }
            // Calling again with the current mode leaves the layer, masks and view matrix as they
            // are.
            if (edit_type != mode) {
                edit_type = mode
                updateDefaultConfig(mode)
                nativeClearAllBrushLayers()
                clearAllMask()
                // Result and part redraw keep the current view zoom and position.
                if (mode != AIStudioEditType.AIStudioTypeResult && mode != AIStudioEditType.AIStudioTypePartRedraw) {
                    resetScale()
                }
                resetMaskHash()
                // Resets the layer frame for the new mode, which in expand mode may mean the 75%
                // frame.
                if (currentImage != null) {
                    setImageLayerFrame(layer_id, RectF(calcImageLayerFrame()))
                }
                nativeSendMoveEvent()
                draw()
                mIsImageExpanded = false
            }
        }
    }

    fun javaMethod(methodName: String, param: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "132")) {
            surgeon!!.`surgeon$dispatch`("132", arrayOf<Any?>(this, methodName, param))
            return
        }
        if (methodName.length == 0) {
            param.length
        }
    }

    /**
     * Keeps a "human" entry in previousMaskTypes in step with the engine: 0 removes it and 1 adds
     * it, while other states leave the set unchanged. Because updateSegmentMask replaces the set
     * with the string forms of its Int keys, an entry added here is reported as removed on the
     * next segment update.
     */
    override fun kotlinOnHumanMaskState(state: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "79")) {
            surgeon!!.`surgeon$dispatch`("79", arrayOf<Any?>(this, state))
            return
        }
        when (state) {
            0 -> {
                if (previousMaskTypes.contains("human")) {
                    previousMaskTypes.remove("human")
                    previousMaskTypes.toString()
                }
            }
            1 -> {
                if (!previousMaskTypes.contains("human")) {
                    previousMaskTypes.add("human")
                    previousMaskTypes.toString()
                }
            }
        }
        // The listener is always called on the main looper, whatever thread the engine calls from.
        mainHandler.post { surfaceTextureCallback?.onHumanMaskState(state) }
    }

    /**
     * Forwards the engine's size change to the helper.
     */
    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "80")) {
            surgeon!!.`surgeon$dispatch`("80", arrayOf<Any?>(this, width, height))
        } else {
            nativeWrapper.kotlinOnImageProcessSizeChange(width, height)
        }
    }

    override fun kotlinOnLayerSelected(layerId: String, layerType: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "76")) {
            surgeon!!.`surgeon$dispatch`("76", arrayOf<Any?>(this, layerId, layerType))
        }
    }

    /**
     * Posting moves both the dirty flag update and the listener call onto the main looper.
     */
    override fun kotlinOnMaskBrushUpdated(dirty: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "77")) {
            surgeon!!.`surgeon$dispatch`("77", arrayOf<Any?>(this, dirty))
            return
        }
        mainHandler.post { dispatchMaskBrushUpdated(dirty) }
    }

    /**
     * Passes the engine's action JSON to the listener on the main looper.
     */
    override fun kotlinOnUserAction(json: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon!!.`surgeon$dispatch`("78", arrayOf<Any?>(this, json))
            return
        }
        mainHandler.post { surfaceTextureCallback?.onUserAction(json) }
    }

    /**
     * The rotate strings select the current layer and rotate it 90 degrees left or right. The flip
     * strings, spelled as given, go to nativeOnOrient with their own values. Unknown strings only
     * redraw.
     */
    fun makeOrient(type: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "102")) {
            surgeon!!.`surgeon$dispatch`("102", arrayOf<Any?>(this, type))
            return
        }
        when (type) {
            "left_rotate_90" -> rotate(-90.0f)
            "right_rotate_90" -> rotate(90.0f)
            "filp_horizontal" -> nativeOnOrient(2)
            "filp_vertical" -> nativeOnOrient(4)
        }
        draw()
    }

    //native methods

    fun nativeMakeCanvas(width: Int, height: Int, density: Float) {
        // Pattern for each surgeon-checked native method below: when InstrumentAPI.support accepts
        // the key for surgeonFlag, the arguments, with this view first, go to its dispatch, and a
        // returned value is cast to the declared type. Otherwise the call goes straight to
        // nativeWrapper.
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "133")) {
            surgeon!!.`surgeon$dispatch`("133", arrayOf<Any?>(this, width, height, density))
        } else {
            nativeWrapper.nativeMakeCanvas(width, height, density)
        }
    }

    /**
     * Returns the new layer's id, which callers store in layer_id or mLastLayerId.
     */
    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "134"))
            surgeon!!.`surgeon$dispatch`("134", arrayOf<Any?>(this, bitmap, frame)) as String
        else
            nativeWrapper.nativeAddBitmapLayer(bitmap, frame)
    }

    fun nativeReplaceBitmapLayer(layerId: String, bitmap: Bitmap?, frame: Rect): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "135"))
            surgeon!!.`surgeon$dispatch`("135", arrayOf<Any?>(this, layerId, bitmap, frame)) as String
        else
            nativeWrapper.nativeReplaceBitmapLayer(layerId, bitmap, frame)
    }

    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "136"))
            surgeon!!.`surgeon$dispatch`("136", arrayOf<Any?>(this, layerId, bitmap)) as String
        else
            nativeWrapper.nativeCloneImageLayer(layerId, bitmap)
    }

    fun nativeRemoveImageLayer(layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "137")) {
            surgeon!!.`surgeon$dispatch`("137", arrayOf<Any?>(this, layerId))
        } else {
            nativeWrapper.nativeRemoveImageLayer(layerId)
        }
    }

    fun nativeResetImageLayer() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "138")) {
            surgeon!!.`surgeon$dispatch`("138", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeResetImageLayer()
        }
    }

    fun nativeRelease() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "140")) {
            surgeon!!.`surgeon$dispatch`("140", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeRelease()
        }
    }

    fun nativeReleaseImage() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "141")) {
            surgeon!!.`surgeon$dispatch`("141", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeReleaseImage()
        }
    }

    fun nativeDraw(density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "142")) {
            surgeon!!.`surgeon$dispatch`("142", arrayOf<Any?>(this, density))
        } else {
            nativeWrapper.nativeDraw(density)
        }
    }

    // The mask updates below go to the engine by name, as LNCanvasNativeHelper's own calls do.
    fun nativeUpdateAutoTranslateOption(layerId: String, enable: Boolean) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateAutoTranslateOption", layerId, enable)
    }

    fun nativeUpdateRotation(density: Float) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateRotation", density)
    }

    fun nativeUpdateSegmentInfo(mask: Bitmap) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateSegmentInfo", mask)
    }

    fun nativeUpdateHandWriting(mask: Bitmap) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateHandWriting", mask)
    }

    fun nativeUpdateMaskCustomLabels(labelToColor: Map<String, Int>) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateMaskCustomLabels", labelToColor)
    }

    fun nativeUpdateDotLineInfo(mask: Bitmap) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateDotLineInfo", mask)
    }

    fun nativeUpdateSegmentRenderType() {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateSegmentRenderType")
    }

    fun nativeUpdateLabelsOptions(removedMaskTypes: Set<String>) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateLabelsOptions", removedMaskTypes)
    }

    fun nativeUpdateSegmentTouch(enable: Boolean) {
        nativeWrapper.invokeNativeWhitCheckSetup("nativeUpdateSegmentTouch", enable)
    }

    fun nativeOnPan(distanceX: Float, distanceY: Float, x: Float, y: Float, density: Float, state: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "143")) {
            surgeon!!.`surgeon$dispatch`("143", arrayOf<Any?>(this, distanceX, distanceY, x, y, density, state))
        } else {
            nativeWrapper.nativeOnPan(distanceX, distanceY, x, y, density, state)
        }
    }

    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "144")) {
            surgeon!!.`surgeon$dispatch`("144", arrayOf<Any?>(this, scaleFactor, x, y, density))
        } else {
            nativeWrapper.nativeOnPinch(scaleFactor, x, y, density)
        }
    }

    fun nativeOnRotate(rotationDegrees: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "145")) {
            surgeon!!.`surgeon$dispatch`("145", arrayOf<Any?>(this, rotationDegrees))
        } else {
            nativeWrapper.nativeOnRotate(rotationDegrees)
        }
    }

    fun nativeOnOrient(type: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "146")) {
            surgeon!!.`surgeon$dispatch`("146", arrayOf<Any?>(this, type))
        } else {
            nativeWrapper.nativeOnOrient(type)
        }
    }

    fun nativeOnTap(x: Float, y: Float, density: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "147")) {
            surgeon!!.`surgeon$dispatch`("147", arrayOf<Any?>(this, x, y, density))
        } else {
            nativeWrapper.nativeOnTap(x, y, density)
        }
    }

    /**
     * Callers skip their frame work when this returns null.
     */
    fun nativeImageLayerFrame(layerId: String): RectF? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "150"))
            surgeon!!.`surgeon$dispatch`("150", arrayOf<Any?>(this, layerId)) as RectF?
        else
            nativeWrapper.nativeImageLayerFrame(layerId)
    }

    fun nativeSetBackgroundColor(color: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "151")) {
            surgeon!!.`surgeon$dispatch`("151", arrayOf<Any?>(this, color))
        } else {
            nativeWrapper.nativeSetBackgroundColor(color)
        }
    }

    fun nativeCanvasSize(): Size? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "153"))
            surgeon!!.`surgeon$dispatch`("153", arrayOf<Any?>(this)) as Size?
        else
            nativeWrapper.nativeCanvasSize()
    }

    fun nativeSetBrushStyle(color: String, width: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "155")) {
            surgeon!!.`surgeon$dispatch`("155", arrayOf<Any?>(this, color, width))
        } else {
            nativeWrapper.nativeSetBrushStyle(color, width)
        }
    }

    fun nativeSendBrushEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "154")) {
            surgeon!!.`surgeon$dispatch`("154", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendBrushEvent()
        }
    }

    fun nativeSendEraseEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "156")) {
            surgeon!!.`surgeon$dispatch`("156", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendEraseEvent()
        }
    }

    fun nativeSendMaskEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "157")) {
            surgeon!!.`surgeon$dispatch`("157", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMaskEvent()
        }
    }

    /**
     * The dispatched result is cast unchecked to a list of float lists.
     */
    fun nativeSelectedMask(): List<List<Float>> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "158"))
            surgeon!!.`surgeon$dispatch`("158", arrayOf<Any?>(this)) as List<List<Float>>
        else
            nativeWrapper.nativeSelectedMask()
    }

    fun nativeSendConfirmClipEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "161")) {
            surgeon!!.`surgeon$dispatch`("161", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendConfirmClipEvent()
        }
    }

    fun nativeSendClipEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "160")) {
            surgeon!!.`surgeon$dispatch`("160", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendClipEvent()
        }
    }

    fun nativeSendMaskSelectEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "159")) {
            surgeon!!.`surgeon$dispatch`("159", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMaskSelectEvent()
        }
    }

    fun nativeSendDeleteEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "162")) {
            surgeon!!.`surgeon$dispatch`("162", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendDeleteEvent()
        }
    }

    fun nativeSendHorizontalMirrorEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "163")) {
            surgeon!!.`surgeon$dispatch`("163", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendHorizontalMirrorEvent()
        }
    }

    fun nativeSendVerticalMirrorEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "164")) {
            surgeon!!.`surgeon$dispatch`("164", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendVerticalMirrorEvent()
        }
    }

    fun nativeClearAllBrushLayers() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "166")) {
            surgeon!!.`surgeon$dispatch`("166", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeClearAllBrushLayers()
        }
    }

    fun nativeSetCornerDistance(distance: Float) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "165")) {
            surgeon!!.`surgeon$dispatch`("165", arrayOf<Any?>(this, distance))
        } else {
            nativeWrapper.nativeSetCornerDistance(distance)
        }
    }

    fun nativeEnableDrawGrid(enbale: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "167")) {
            surgeon!!.`surgeon$dispatch`("167", arrayOf<Any?>(this, enbale))
        } else {
            nativeWrapper.nativeEnableDrawGrid(enbale)
        }
    }

    fun nativeGenerateMaskData(image_size: Size): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "168"))
            surgeon!!.`surgeon$dispatch`("168", arrayOf<Any?>(this, image_size)) as ByteArray?
        else
            nativeWrapper.nativeGenerateMaskData(image_size)
    }

    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "169"))
            surgeon!!.`surgeon$dispatch`("169", arrayOf<Any?>(this, layerId, width, height)) as ByteArray?
        else
            nativeWrapper.nativeGenerateImageMaskData(layerId, width, height)
    }

    fun nativeGenerateImageTypeMaskData(layerId: String, width: Int, height: Int, maskType: Int): ByteArray? {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "170"))
            surgeon!!.`surgeon$dispatch`("170", arrayOf<Any?>(this, layerId, width, height, maskType)) as ByteArray?
        else
            nativeWrapper.nativeGenerateImageTypeMaskData(layerId, width, height, maskType)
    }

    fun nativeAddDashedMask(mask: ByteArray, layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "174")) {
            surgeon!!.`surgeon$dispatch`("174", arrayOf<Any?>(this, mask, layerId))
        } else {
            nativeWrapper.nativeAddDashedMask(mask, layerId)
        }
    }

    fun nativeHideMask(layerId: String, type: Int) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "173")) {
            surgeon!!.`surgeon$dispatch`("173", arrayOf<Any?>(this, layerId, type))
        } else {
            nativeWrapper.nativeHideMask(layerId, type)
        }
    }

    fun nativeSendMoveEvent() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "178")) {
            surgeon!!.`surgeon$dispatch`("178", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeSendMoveEvent()
        }
    }

    /**
     * Callers read data, width, height, image_width, image_height and the clip and transform
     * values from this map.
     */
    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "179"))
            surgeon!!.`surgeon$dispatch`("179", arrayOf<Any?>(this, layerId)) as HashMap<String, Any>
        else
            nativeWrapper.nativeGenerateClipImage(layerId)
    }

    /**
     * Callers read data, width, height and rowBytes from this map; rowBytes is cast without a
     * containsKey check.
     */
    fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        val surgeon = LNCanvasView.surgeonFlag
        return if (InstrumentAPI.support(surgeon, "180"))
            surgeon!!.`surgeon$dispatch`("180", arrayOf<Any?>(this, layerId)) as HashMap<String, Any>
        else
            nativeWrapper.nativeGenerateImage(layerId)
    }

    fun nativeSelectLayer(layerId: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "181")) {
            surgeon!!.`surgeon$dispatch`("181", arrayOf<Any?>(this, layerId))
        } else {
            nativeWrapper.nativeSelectLayer(layerId)
        }
    }

    fun nativeClearAllMasks() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "182")) {
            surgeon!!.`surgeon$dispatch`("182", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeClearAllMasks()
        }
    }

    fun nativeEnableSelectBorder(enbale: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "189")) {
            surgeon!!.`surgeon$dispatch`("189", arrayOf<Any?>(this, enbale))
        } else {
            nativeWrapper.nativeEnableSelectBorder(enbale)
        }
    }

    fun nativeSetCanvasScale(enable: Boolean) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "187")) {
            surgeon!!.`surgeon$dispatch`("187", arrayOf<Any?>(this, enable))
        } else {
            nativeWrapper.nativeSetCanvasScale(enable)
        }
    }

    fun nativeResetCanvasScale() {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "188")) {
            surgeon!!.`surgeon$dispatch`("188", arrayOf<Any?>(this))
        } else {
            nativeWrapper.nativeResetCanvasScale()
        }
    }

    fun nativeRedoUserAction(json: String) {
        val surgeon = LNCanvasView.surgeonFlag
        if (InstrumentAPI.support(surgeon, "184")) {
            surgeon!!.`surgeon$dispatch`("184", arrayOf<Any?>(this, json))
        } else {
            nativeWrapper.nativeRedoUserAction(json)
        }
    }


    var previewDensity: Float = 1f

    /**
     * The gesture hooks are open, so subclasses can override them. By default they forward to the
     * engine with the current density.
     */
    protected open fun onViewTap(x: Float, y: Float) {
        nativeOnTap(x, y, getDensity())
    }

    /**
     * Pans are dropped unless enablePanningCanvas is on.
     */
    protected open fun onViewPanned(distanceX: Float, distanceY: Float, x: Float, y: Float, state: Int) {
        if (enablePanningCanvas) {
            nativeOnPan(distanceX, distanceY, x, y, getDensity(), state)
        }
    }

    /**
     * Draws right after the pinch instead of posting a draw.
     */
    protected open fun onViewPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        nativeOnPinch(scaleFactor, x, y, density)
        nativeDraw(getDensity())
    }

    protected open fun onViewRotated(rotationDegrees: Float) {
        nativeOnRotate(rotationDegrees)
    }

    /**
     * Redraws directly when the window becomes visible with an image loaded.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (!enableCall) return
        if (currentImage != null && visibility == View.VISIBLE) {
            nativeDraw(getDensity())
        }
    }

    /**
     * Stores the container size and preview density, then sets canvasSize to their product in
     * pixels. Example: 360x640 at density 3 gives 1080x1920. NaN and out-of-range products become
     * 0, and infinities clamp to the Int bounds. The engine update then draws with the cached
     * density field, not the preview density.
     */
    fun updateCanvasDensity(density: Float, width: Int, height: Int) {
        this.previewDensity = density
        this.containerWidth = width
        this.containerHeight = height
        val size = (containerWidth * previewDensity).toIntProtected(
            { 0 },
            { isPositive -> if (isPositive) Int.MAX_VALUE else Int.MIN_VALUE },
            { 0 })
        canvasSize = Pair(size, (containerHeight * previewDensity).toIntProtected(
            { 0 },
            { isPositive -> if (isPositive) Int.MAX_VALUE else Int.MIN_VALUE },
            { 0 }))
        updateCanvasSize()
    }

    /**
     * Order matters here. The config is applied once before the layer exists. setupImageLayer then
     * adds the layer and applies the config again, so the mode setup reaches the new layer id.
     */
    fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig) {
        if (!enableCall) return
        containerWidth = width ?: 0
        containerHeight = height ?: 0
        this.currentImage = originImage
        this.setupImage = originImage
        updateWithConfig(config)
        setupImageLayer(originImage)
        nativeDraw(getDensity())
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

    /**
     * Showing switches the engine to mask select first. Both directions update the dashed mask of
     * the current layer and schedule a draw.
     */
    fun showSegmentDotLine(show: Boolean) {
        if (!enableCall) return
        if(show) {
            nativeSendMaskSelectEvent()
        }
        isShowSegmentDotLine = show
        nativeUpdateDashedMask(layer_id, show)
        draw()
    }

    /**
     * Selects the current layer first, so the rotation applies to it.
     */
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

    /**
     * The executor is shut down even while enableCall is off; queued tasks still finish. The
     * Surface and cached bitmaps are then released, followed by the mask cache, the engine's masks
     * and image, and the reflection callback.
     */
    fun release() {
        imageProcessExecutor.shutdown()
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

    /**
     * Reads the edge mask asset and passes the bytes to the engine only when they decode as a
     * bitmap. The bytes are returned even when they do not decode. Any read failure returns null.
     */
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

    /**
     * Records the view size, releases any earlier surface and engine state, and wraps the new
     * texture in a Surface for the engine. It then creates the engine canvas, tells the listener
     * and draws.
     */
    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        if (!enableCall) return

        PreviewSizeManager.getInstance().setViewSize(width, height)

        releaseSurface()
        val newSurface = Surface(texture)
        surface = newSurface // 保存新创建的 surface
        setupFromSurface(surface!!)

        val metrics = resources.displayMetrics
        val hmm = layoutParams
        density = metrics.density // 使用 this.density

        // The texture size fills in the container size only when none was set earlier.
        if (containerWidth <= 0) {
            containerWidth = width
            containerHeight = height
        }

        // Truncates toward zero; for example 360 at density 2.75 gives 990.
        containerPixelWidth = (containerWidth * density).toInt()
        containerPixelHeight = (containerHeight * density).toInt()

        // The canvas is created from the container size in view units together with the density.
        makeCanvas(containerWidth, containerHeight)

        surfaceTextureCallback?.onSurfaceTextureReady()

        // Disable clipping on the parent ViewGroup
        val parentVg = this.parent as? ViewGroup
        // Lets this view draw beyond its bounds after its matrix is scaled or moved.
        parentVg?.let {
            it.setClipChildren(false)
            it.setClipToPadding(false)
        }

        nativeDraw(getDensity())
    }

    /**
     * Resends the stored canvasSize; the new width and height are not read.
     */
    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        if (!enableCall) return
        updateCanvasSize()
        nativeDraw(getDensity())
    }

    /**
     * Destroys the helper first. Returning true tells TextureView it may release the
     * SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        nativeWrapper.destroy()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Ignored while enableCall is off, so no listener is set and no events are delivered.
     */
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

    /**
     * Starts skin segmentation only when the config enabled it and a layer exists.
     */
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


    /**
     * Applies a new result image. In resize mode it either replaces the layer (empty map) or
     * applies the clip frame. In other modes it keeps the previous image as a hidden comparison
     * layer and rebuilds the layer with the new image. Each path notifies the current editor
     * store.
     */
    fun updateEditImage(image: Bitmap, maps: HashMap<String, Float>) {
        if (!enableCall) {
            return
        }
        if (edit_type == AIStudioTypeResize) {
            this.currentImage = image
            // An empty map, as handleClipV2 sends, deletes the current layer and adds a new one
            // with the image.
            if (maps.isEmpty()) {
                nativeSelectLayer(this.layer_id)
                nativeSendDeleteEvent()
                this.addImageLayer(image)

                // 添加Context连接（仅当context可用时）
                EditorContext.current()?.store()
                    ?.dispatch(ContextKeys.page, ActionEvent())
                return
            }
            // Each of the eight keys must be present, or !! throws. Example: clip_x 10, clip_y 20,
            // clip_w 300, clip_h 400 give RectF(10, 20, 310, 420).
            val clipX = maps["clip_x"]!!.toFloat()
            val clipY = maps["clip_y"]!!.toFloat()
            val clipWidth = maps["clip_w"]!!.toFloat()
            val clipHeight = maps["clip_h"]!!.toFloat()

            val transformX = maps["transform_x"]!!.toFloat()
            val transformY = maps["transform_y"]!!.toFloat()
            val transformWidth = maps["transform_w"]!!.toFloat()
            val transformHeight = maps["transform_h"]!!.toFloat()

            val rc_clip: RectF = RectF(clipX, clipY, clipX + clipWidth, clipY + clipHeight)
            val rc_transform: RectF =
                RectF(transformX, transformY, transformX + transformWidth, transformY + transformHeight)
            maps["clip_x"].toString()
            maps["clip_y"].toString()
            maps["clip_w"].toString()
            maps["clip_h"].toString()

            maps["transform_x"].toString()
            maps["transform_y"].toString()
            maps["transform_w"].toString()
            maps["transform_h"].toString()
            this.nativeUpdateClipFrame(this.layer_id, rc_clip, rc_transform)
            // The layer frame is then recomputed as a plain aspect fit of the new image into the
            // canvas.
            this.aspectRatio = this.containerWidth.toFloat() / this.containerHeight.toFloat()
            this.image_frame = this.updateResizeImageLayerFrame()
            this.setImageLayerFrame(this.layer_id, RectF(this.image_frame))
            draw()

            // 添加Context连接（仅当context可用时）

            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())

        } else {
            // The hidden copy holds the image shown before this update. In expand mode,
            // mIsImageExpanded records whether the result differs from the original.
            this.addLastImageLayer(this.currentImage)
            if (this.edit_type == AIStudioTypeExpand) {
                this.mIsImageExpanded =
                    !isBitmapsEqual(this.mOriginImage, image)
            }
            this.setupImage = image
            this.nativeClearAllBrushLayers()
            nativeSelectLayer(this.layer_id)
            nativeSendDeleteEvent()

            this.addImageLayer(image)
            draw()

            // 添加Context连接（仅当context可用时）

            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())

        }
    }

    /**
     * Same branches as updateEditImage, without its explicit draws. The resize path with an empty
     * map still goes through addImageLayer, which draws. The non-resize path adds the layer
     * directly: it skips skin segmentation, leaves setupImage unchanged and passes the old and new
     * layer ids to callback. The resize paths pass two empty strings.
     */
    fun updateEditImageWithoutDraw(
        image: Bitmap,
        maps: HashMap<String, Float>,
        callback: ((oldLayerId: String, newLayerId: String) -> Unit)?
    ) {
        if (!enableCall) {
            return
        }
        if (edit_type == AIStudioTypeResize) {
            this.currentImage = image
            if (maps.isEmpty()) {
                nativeSelectLayer(this.layer_id)
                nativeSendDeleteEvent()
                this.addImageLayer(image)

                // 添加Context连接（仅当context可用时）

                EditorContext.current()?.store()
                    ?.dispatch(ContextKeys.page, ActionEvent())

                callback?.invoke("", "")
                return
            }
            val clipX = maps["clip_x"]!!.toFloat()
            val clipY = maps["clip_y"]!!.toFloat()
            val clipWidth = maps["clip_w"]!!.toFloat()
            val clipHeight = maps["clip_h"]!!.toFloat()

            val transformX = maps["transform_x"]!!.toFloat()
            val transformY = maps["transform_y"]!!.toFloat()
            val transformWidth = maps["transform_w"]!!.toFloat()
            val transformHeight = maps["transform_h"]!!.toFloat()

            val rc_clip: RectF = RectF(clipX, clipY, clipX + clipWidth, clipY + clipHeight)
            val rc_transform: RectF =
                RectF(transformX, transformY, transformX + transformWidth, transformY + transformHeight)
            maps["clip_x"].toString()
            maps["clip_y"].toString()
            maps["clip_w"].toString()
            maps["clip_h"].toString()

            maps["transform_x"].toString()
            maps["transform_y"].toString()
            maps["transform_w"].toString()
            maps["transform_h"].toString()
            this.nativeUpdateClipFrame(this.layer_id, rc_clip, rc_transform)
            this.aspectRatio = this.containerWidth.toFloat() / this.containerHeight.toFloat()
            this.image_frame = this.updateResizeImageLayerFrame()
            this.setImageLayerFrame(this.layer_id, RectF(this.image_frame))

            // 添加Context连接（仅当context可用时）

            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())

            callback?.invoke("", "")
        } else {
            this.addLastImageLayer(this.currentImage)
            if (this.edit_type == AIStudioTypeExpand) {
                this.mIsImageExpanded =
                    !isBitmapsEqual(this.mOriginImage, image)
            }
            this.nativeClearAllBrushLayers()

            // The old id is captured before deletion so callback can map it to the new one.
            val oldLayerId = this.layer_id
            this.nativeSelectLayer(this.layer_id)
            this.nativeSendDeleteEvent()
            this.currentImage = image
            this.image_frame = this.calcImageLayerFrame()
            val newLayerId: String = this.nativeAddBitmapLayer(image, this.image_frame)
            this.layer_id = newLayerId

            callback?.invoke(oldLayerId, newLayerId)

            // 添加Context连接（仅当context可用时）
            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())
        }
    }

    fun updateImageFilter(map: HashMap<String, String>) {
        if (!enableCall) {
            return
        }
        this.nativeUpdateImageFilter(map)
    }

    /**
     * Handled like the dot-line mask. The bitmap goes into the cache's dotLineMask slot, the
     * segment mask is cleared and the display type becomes WaterMask. Null, undecodable or empty
     * images are dropped quietly.
     */
    fun updateWaterMask(waterMark: ByteArray?) {
        if (!enableCall) {
            return
        }
        val view = this
        mainHandler.post {
            val bitmap: Bitmap = try {
                BitmapFactory.decodeByteArray(waterMark, 0, waterMark!!.size)!!
            } catch (e: Exception) {
                return@post
            }
            if (bitmap.width == 0 || bitmap.height == 0) {
                view.mMaskCache.displayType = AICanvasMaskOption.None
                return@post
            }
            try {
                view.mMaskCache.dotLineMask = bitmap
                view.mMaskCache.segmentMask = null
                view.mMaskCache.displayType = AICanvasMaskOption.WaterMask
                val imageLayerId: String = LNCanvasConfig.kImageLayerId
                view.nativeUpdateAutoTranslateOption(imageLayerId, false)
                val density: Float = view.getDensity()
                view.nativeUpdateRotation(density)
                view.nativeUpdateMaskCustomLabels(view.mMaskCache.labelToColorMap)
                view.nativeUpdateDotLineInfo(bitmap)
                view.nativeDraw(density)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Sets canvasSize directly in pixels, without density scaling, and draws with a fresh density.
     */
    fun updateCanvasSize(canvasWidth: Int, canvasHeight: Int) {
        canvasSize = Pair(canvasWidth, canvasHeight)
        nativeUpdateCanvasSize(canvasSize)
        nativeDraw(getDensity())
    }

    /**
     * Scales the view's own matrix around the gesture center, so only the shown view changes, not
     * the engine canvas. Steps multiply; two steps of 1.1 give 1.21.
     */
    private fun handleScale(cx: Float, cy: Float, deltaScale: Float) {
        val matrix = this.getTransform(null)
        matrix.postScale(deltaScale, deltaScale, cx, cy)
        this.setTransform(matrix)
        this.invalidate()
    }

    /**
     * Moves the view's own matrix by the drag delta, so the view shifts on screen while the engine
     * canvas stays put.
     */
    private fun handleDrag(dx: Float, dy: Float) {
        val matrix = this.getTransform(null)
        matrix.postTranslate(dx, dy)
        this.setTransform(matrix)
        this.invalidate()
    }

    /**
     * The primary constructor's init already calls setupSurfaceTexture, so this call repeats the
     * same registrations. attrs is not read.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context) {
        setupSurfaceTexture()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context) {
        setupSurfaceTexture()
    }

}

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

open class LNCanvasView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener, LNCanvasNativeCallback {

    val mainHandler = Handler(Looper.getMainLooper())
    var canvasSize: Pair<Int, Int> = Pair(0, 0)

    var layer_id: String = ""
        private set

    var currentImage: Bitmap? = null

    var aspectRatio = 1f
    private val enableSegment: Boolean =
        CmsConfig.getInt("cms_brarelor_enable_segment", 1) == 1

    private var containerWidth: Int = 0
    private var containerHeight: Int = 0

    private val nativeWrapper = LNCanvasNativeHelper()

    var edit_type: AIStudioEditType = AIStudioEditType.AIStudioTypeNull
        private set
    private var tool_config: AICanvasToolConfig = AICanvasToolConfig()

    var image_frame: Rect = Rect()
        private set

    private val mMaskCache = LNCanvasCache()

    private val imageProcessExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }


    /*****************  像素尺寸处理 *****************/

    // 像素宽高
    private var containerPixelWidth = 0
    private var containerPixelHeight = 0

    private var enableCanvasScale = false
    private var enableMosaicCanvas = false
    private var enablePanningCanvas = false
    private var enablePanningOneFinger = false
    private var enablePanningTwoFinger = false
    private var enableRotate = false
    private var enableViewScale = false
    private var expandSizeWidth = 0f
    private var expandSizeHeight = 0f
    private var isDirtyCanvas = false
    private var isShowHandWriteMask = false
    private var isShowHumanMask = false
    private var isShowSegmentDotLine = false
    private var isShowWaterMask = false
    private var mCompareType = 0
    private var mIsImageExpanded = false
    private var mOriginImage: Bitmap? = null
    private var setupImage: Bitmap? = null
    private var surface: Surface? = null
    private var surfaceTextureCallback: SurfaceTextureCallback? = null
    private var TAG = "LNCanvasView"
    private var density = 1.0f
    private var mLastLayerId: String = ""
    private var previousMaskTypes: MutableSet<String> = LinkedHashSet()
    private val maskLock = Any()

    init {
        setupSurfaceTexture()
    }

    fun AsyncGenerateCanvasRequestItem(listener: GenearteRequestItemListener?) {
        // The post always happens. The request is built only when it runs on the main thread.
        mainHandler.post {
            listener?.onRequestItem(generateCanvasRequestItem())
        }
    }

    private fun SelectedMask(): List<List<Float>> {
        return nativeSelectedMask()
    }

    private fun canvasSize(): Size {
        return nativeCanvasSize()
    }

    // 0: 还原原图, 1: 显示上次的图片
    private fun compareImageInExpand(type: Int, image: Bitmap?) {
        // Types other than 0 and 1 do nothing.
        if (type == 0) {
            revertImage(type)
            draw()
        } else if (type == 1) {
            showLastImage(image, type)
            draw()
        }
    }

    private fun draw() {
        mainHandler.post {
            nativeDraw(getDensity())
            nativeDraw(getDensity())
        }
    }

    // 生成修复请求数据
    private fun generateEliminateRequest(): AIStudioRequestItem {
        val maskBytes = this.nativeGenerateImageMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0
        )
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
            // Without a main mask, only the edit type is sent. A missing watermark mask becomes an
            // empty string instead.
            return AIStudioRequestItem(edit_type)
        }
        val maskInput1 = if (maskBytes1 != null) {
            handleMaskBytes(maskBytes1)
        } else {
            ""
        }
        return AIStudioRequestItem(edit_type, null, null, null, 0f, maskInput1, maskInput)
    }

    // 生成图片扩展请求数据
    private fun generateExpandRequest(): AIStudioRequestItem {
        val itemFrame = imageLayerFrame(layer_id)
            ?: return AIStudioRequestItem(edit_type)

        val frameRight = itemFrame.left
        val frameTop = itemFrame.top
        val shapeWidth = itemFrame.width()
        val shapeHeight = itemFrame.height()
        val rWidth = canvasSize.first
        val rHeight = canvasSize.second

        val imageWidthPercent = frameRight / rWidth
        val imageHeightPercent = frameTop / rHeight

        val imageShape: PointF = PointF(
            (shapeWidth/rWidth) * expandSizeWidth,
            (shapeHeight/rHeight) * expandSizeHeight
        )

        val shape: PointF = PointF(expandSizeWidth, expandSizeHeight)
        val center: PointF = PointF(imageWidthPercent + (shapeWidth/rWidth)/2, imageHeightPercent + (shapeHeight/rHeight)/2)
        val angle: Float = 0f
        val item = AIStudioRequestItem(edit_type, shape, imageShape, center, angle)
        return item
    }

    companion object {

        private var enableCall = false
        private var statList = ArrayList<String>()
        private var expandStatList = ArrayList<String>()
        private var isLibraryLoaded = false
    }



    /**
     * Fits the ratio inside rWidth x rHeight and centres it. Example: 1000x800 with ratio 2 gives
     * Rect(0, 150, 1000, 650). With ratio 1, the height would be 1000 > 800, so the result is
     * Rect(100, 0, 900, 800).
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
        // The smaller scale keeps the whole image inside rc. Example: rc 800x600 with an image
        // 400x400 gives scale 1.5 and a 600x600 frame inset 100 horizontally.
        val scale = minOf(rc.width() / imageW, rc.height() / imageH)
        val scaledW = imageW * scale
        val scaledH = imageH * scale
        val left = rc.left + (rc.width() - scaledW) / 2
        val top = rc.top + (rc.height() - scaledH) / 2
        return RectF(left, top, left + scaledW, top + scaledH)
    }

    // 居中显示
    private fun calcCenterImageLayerFrame(): Rect {
        val imageWidth = currentImage?.width ?: 0
        val imageHeight = currentImage?.height ?: 0
        // This is reached only after the null check in calcImageLayerFrame. Example: canvas
        // 1080x1920 and image 2000x1000 give ratio 0.54, a display size of 1080x540, and Rect(0,
        // 690, 1080, 1230).
        val widthRatio = canvasSize.first / imageWidth.toFloat()
        val heightRatio = canvasSize.second / imageHeight.toFloat()
        val ratio = if (widthRatio > heightRatio) heightRatio else widthRatio
        val imageDisplayHeight = imageHeight.toFloat() * ratio
        val imageDisplayWidth = imageWidth.toFloat() * ratio

        val imageDrawLeft = canvasSize.first/2 - imageDisplayWidth / 2
        val imageDrawTop = canvasSize.second/2 - imageDisplayHeight / 2

        return Rect(imageDrawLeft.toInt(), imageDrawTop.toInt(), (imageDrawLeft+imageDisplayWidth).toInt(), (imageDrawTop+imageDisplayHeight).toInt())
    }

    // 缩小显示
    private fun calcImageLayerFrame(): Rect {

        // enableCall lives in the companion object, so it applies to every instance. While it is
        // false, an empty frame is returned.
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
        val rect = aspectFitRectForSize(canvasSize.first, canvasSize.second, getImageAspectRatio())
        // Example: a 1000x500 fit becomes 900 wide with scale 0.9 and height 450, inset 50
        // horizontally and 25 vertically.
        val scaledWidth = rect.width() - 100
        val scale = scaledWidth.toFloat() / rect.width()
        val scaledHeight = (rect.height() * scale).toInt()
        val offsetX = (rect.width() - scaledWidth) / 2
        val offsetY = (rect.height() - scaledHeight) / 2
        return Rect(rect.left + offsetX, rect.top + offsetY, rect.right - offsetX, rect.bottom - offsetY)
    }

    private fun addImageLayer(originImage: Bitmap?) {
        currentImage = originImage
        // The frame must be computed before the native layer is created, because the layer is
        // placed with it.
        image_frame = calcImageLayerFrame()
        layer_id = nativeAddBitmapLayer(originImage, image_frame)
        processSkinSegment()
        this.nativeDraw(getDensity())
    }

    /**
     * Any earlier clone is selected and then deleted before a new one is made, so at most one
     * hidden clone of the last image is kept.
     */
    private fun addLastImageLayer(lastImage: Bitmap?) {
        if (mLastLayerId.isNotEmpty()) {
            nativeSelectLayer(mLastLayerId)
            nativeSendDeleteEvent()
        }
        mLastLayerId = nativeCloneImageLayer(layer_id, lastImage)
        // The clone stays hidden until it is compared against.
        nativeSetLayerVisable(mLastLayerId, false)
    }

    fun generateImageRequest(
        listener: GenerateImageListener,
        isTextPanelClick: Boolean = false,
        editorContext: EditorContext? = null,
    ) {
        mainHandler.post {
            if (isTextPanelClick) {
                LNStickerManager.getInstance().stickerList.forEach {
                    val node = it.node
                    // TextUtils.isEmpty is true for both null and "". Such stickers are sent to
                    // native with text set to "".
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

            // The native image is read on the main thread. Only decoding and saving run on the
            // single-thread executor, so requests finish in the order they were posted.
            val imageInfo = nativeGenerateImage(layer_id)
            imageProcessExecutor.execute {
                try {
                    // 安全类型检查
                    if (!(imageInfo.containsKey("data") and imageInfo.containsKey("width") and imageInfo.containsKey("height"))) {
                        generateImageRequestError(listener)
                        return@execute
                    }
                    // Width is taken from the row stride, not the "width" entry. ARGB_8888 uses 4
                    // bytes per pixel, so rowBytes 4320 gives width 1080. NaN becomes 0, and
                    // infinities or out-of-range values are clamped to the Int limits; the size
                    // check below then rejects them.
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
                    // Copying starts at the buffer's current position, so the position is reset to
                    // 0 first.
                    buffer.rewind()

                    // copyPixelsFromBuffer throws if the buffer holds fewer than width * height *
                    // 4 bytes. The catch below turns that into the error callback.
                    bitmap.copyPixelsFromBuffer(buffer)

                    val imgPath = CanvasImageUtils.saveBitmapToLocal(context, bitmap)
                    // The result is dispatched back on the main thread with the bitmap and its
                    // saved path.
                    mainHandler.post {
                        val ea = EditorContext.current()
                        ea?.store()?.dispatchEventWithData(ContextKeys.page.generatedImageKey(),
                            BackupActionIconClickListener(bitmap, GenerateImageRequestCallback(listener, imgPath))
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
     * Failure is reported to the listener as an empty path, always on the main thread.
     */
    private fun generateImageRequestError(listener: GenerateImageListener) {
        mainHandler.post {
            listener.onUpdatePath("")
        }
    }

}

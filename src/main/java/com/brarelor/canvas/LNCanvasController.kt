/*
 * Connects an image editor to a native canvas engine. It keeps the current bitmap, places it
 * centered in the canvas as one native bitmap layer, and reads the rendered pixels back as a
 * Bitmap or as a file saved in a draft. A companion flag shared by every instance gates setup,
 * setupCanvas, updateEditImage, release and image generation; while it is false they do nothing or
 * report an empty result. Construction runs setup, which registers this object as the native
 * callback and makes the canvas. setupCanvas or updateEditImage then add the layer, using the
 * canvas size last passed to updateCanvasSize and the layer id they store.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.utils.resumeSafely
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.uc.util.base.thread.ThreadManager
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import cms.CmsConfig

open class LNCanvasController()   : LNCanvasNativeCallback {
    companion object {
        /**
         * False by default and read when each controller is built, so a controller created before
         * setEnableCall(true) skips setup in init, and this class never runs setup for it again.
         */
        private var enableCall = false
        fun setEnableCall(enable: Boolean) {
            this.enableCall = enable
        }
    }

    /**
     * The setter recycles the previous bitmap whenever a different instance is assigned, so
     * callers must not keep drawing a bitmap after replacing it. Assigning the same instance
     * changes nothing.
     */
    var currentImage: Bitmap? = null
        private set(value) {
            if (field !== value) {
                field?.recycle()
                field = value
            }
        }
    private var TAG = "LNCanvasController"
    private var density: Float = 1f
    private var canvasSize: Pair<Int, Int> = Pair(0, 0)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays empty until addImageLayer stores the id returned by the native layer call.
     * processSkinSegment and updateEditImage treat an empty id as having no layer yet.
     */
    private var layer_id: String = ""
    val currentLayerId: String get() = layer_id
    private var aspectRatio: Float = 1f
    /**
     * Passed to makeCanvas during setup. This class never assigns these fields, so the initial
     * canvas is requested at 0 x 0.
     */
    private var containerWidth: Int = 0
    private var containerHeight: Int = 0
    private var tool_config = AICanvasToolConfig()
    private var image_frame: Rect = Rect()
    private val nativeWrapper: LNCanvasNativeHelper = LNCanvasNativeHelper()
    val nativeApi: LNCanvasNativeHelper get() = nativeWrapper
    private val mMaskCache = LNCanvasCache()
    /**
     * Read once per instance. Any value other than 1 turns processSkinSegment into a no-op.
     */
    private val enableSegment: Boolean = CmsConfig.getInt("cms_brarelor_enable_segment", 1) == 1
    /**
     * With a single worker, pixel conversions run one at a time in submission order. release shuts
     * the worker down.
     */
    private val imageProcessExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable)
        thread.name = "LNImgProThr"
        thread.priority = Thread.NORM_PRIORITY
        thread
    }

    init {
        setup()
    }

    /**
     * Fits the image inside canvasSize by taking the smaller of the two scale ratios, then centers
     * it. For a 1000x800 canvas and a 2000x1000 image, the ratios are 0.5 and 0.8, so 0.5 gives
     * 1000x500, which yields Rect(0, 150, 1000, 650). The halving of canvasSize uses integer
     * division.
     */
    private fun calcCenterImageLayerFrame(): Rect {
        val imageWidth = currentImage?.width ?: 0
        val imageHeight = currentImage?.height ?: 0
        val w = imageWidth.toFloat()
        val h = imageHeight.toFloat()

        val widthRatio = canvasSize.first / w
        val heightRatio = canvasSize.second / h
        val finalRatio = if (widthRatio > heightRatio) heightRatio else widthRatio
        val finalHeight = h * finalRatio
        val finalWidth = w * finalRatio
        val startX = canvasSize.first / 2 - finalWidth / 2
        val startY = canvasSize.second / 2 - finalHeight / 2
        val endX = startX + finalWidth
        val endY = startY + finalHeight

        val fr = Rect(
            startX.toInt(),
            startY.toInt(),
                endX.toInt(),
            endY.toInt()
        )
        return fr
    }

    /**
     * Returns an empty Rect when calls are disabled or there is no image. Otherwise it also stores
     * the centered frame in image_frame.
     */
    private fun calcImageLayerFrame(): Rect {
        if (!enableCall) {
            return Rect(0,0,0,0)
        }
        if (this.currentImage == null) {
            return Rect(0,0,0,0)
        }
        // 计算获取图片图层尺寸
        val f = calcCenterImageLayerFrame()

        image_frame = f
        val left = image_frame.left
        val top = image_frame.top
        val w = image_frame.width()
        val h = image_frame.height()

        return image_frame
    }

    /**
     * The native render runs through ThreadManager, and the byte-to-Bitmap conversion runs on
     * imageProcessExecutor. Each exit resumes the continuation, with null for every failure.
     */
    suspend fun generateImageBitmap(): Bitmap? = suspendCancellableCoroutine<Bitmap?> { con ->
        if (!enableCall) {
            con.resumeSafely(null)
            return@suspendCancellableCoroutine
        }
        ThreadManager.post(2, {
            val map = nativeGenerateImage(layer_id)
            imageProcessExecutor.execute {
                try {
                    // 验证 Map 中的必要字段
                    if (!map.containsKey("data") || 
                        !map.containsKey("width") || 
                        !map.containsKey("height")) {
                        con.resumeSafely(null)
                        return@execute
                    }
                    
                    val data = map["data"] as ByteArray
                    // 每像素 4 字节，行字节数 / 4 即为宽度
                    val width = (map["rowBytes"] as Float).div(4).toIntProtected()
                    val height = (map["height"] as Float).toIntProtected()
                    
                    // 验证数据有效性
                    if (data.isEmpty() || width <= 0 || height <= 0) {
                        con.resumeSafely(null)
                        return@execute
                    }
                    
                    // 验证数据大小是否匹配
                    val expectedSize = width * height * 4
                    // A 1000x500 result needs exactly 2,000,000 bytes. Any other length is
                    // rejected, because copyPixelsFromBuffer needs enough bytes to fill the
                    // bitmap.
                    if (data.size != expectedSize) {
                        con.resumeSafely(null)
                        return@execute
                    }
                    
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data))
                    
                    // 清理 Map 中的引用
                    map.clear()
                    
                    con.resumeSafely(bitmap)
                } catch (e: Exception) {
                    con.resumeSafely(null)
                }
            }
        })
    }
    /**
     * Every failure reports an empty string to listener. Success reports imageFilePath, not the
     * path returned by the save; savedPath is only checked for being non-empty. Cancellation of
     * the caller also reaches the catch, since CancellationException is an Exception.
     */
    suspend fun generateImageRequestInDraft(
        draftImgKey: String,
        draft: DraftSession,
        listener: (String) -> Unit
    ) {
        if (!enableCall) {
            mainHandler.post {
                listener("")
            }
            return
        }
        try {
            val bitmap = generateImageBitmap()
            
            if (bitmap == null || bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) {
                Log.e("SimpleLNCanvasView", "生成的 Bitmap 无效: bitmap=$bitmap")
                mainHandler.post {
                    listener("")
                }
                return
            }
            
            // 获取图片保存路径
            val imageFilePath = draft.getFilePath(draftImgKey)
            if (imageFilePath.isNullOrBlank()) {
                Log.e("SimpleLNCanvasView", "图片保存路径为空")
                mainHandler.post {
                    listener("")
                }
                return
            }
            
            // 在 IO 线程中进行文件写入操作
            withContext(Dispatchers.IO) {
                val savedPath: String? = CanvasImageUtils.saveBitmapToLocal(imageFilePath, bitmap, true)
                
                // 在主线程中回调监听器
                withContext(Dispatchers.Main) {
                    // 回收 bitmap，释放内存
                    bitmap.recycle()
                    
                    if (!savedPath.isNullOrEmpty()) {      
                        listener(imageFilePath)
                    } else {
                        Log.e("SimpleLNCanvasView", "保存图片失败")
                        listener("")
                    }
                }
            }
        } catch (e: Exception) {
             Log.e("SimpleLNCanvasView", "生成图片请求失败: ${e.message}", e)
            mainHandler.post {
                listener("")
            }
        }
    }
    /**
     * Runs only when segmentation is enabled by config and a layer has already been added.
     */
    fun processSkinSegment() {
        if (enableSegment) {
            if (layer_id.length > 0) {
                nativeWrapper.nativeProcessSkinSegment(layer_id)
            }
        }
    }
    /**
     * The layer is built from currentImage, not from originImage, so currentImage must be assigned
     * before this is called.
     */
    private fun addImageLayer(originImage: Bitmap) {
        image_frame = calcImageLayerFrame()
        layer_id = nativeAddBitmapLayer(currentImage, image_frame)
        nativeDraw(density)
    }

    /**
     * Caches the aspect ratio of whatever currentImage holds at call time, or 1 when there is no
     * image.
     */
    private fun updateWithConfig(config: AICanvasToolConfig) {
        tool_config = config
        nativeEnableDrawGrid(false)
        // 同步一次画布内的view位置
        nativeSendMoveEvent()
        aspectRatio = getImageAspectRatio()
    }

    /**
     * The config is applied again after the layer is added so that aspectRatio reflects the new
     * image.
     */
    private fun setupImageLayer(originImage: Bitmap) {
        nativeDraw(density)
        addImageLayer(originImage)
        updateWithConfig(tool_config)
    }

    private fun makeCanvas(viewWidth: Int, viewHeight: Int) {
        nativeMakeCanvas(viewWidth, viewHeight, density)
    }

    /**
     * Both draws are posted to the main looper, so they run after the current call returns rather
     * than inside it.
     */
    private fun draw() {
        mainHandler.post {
            nativeDraw(density)
            nativeDraw(density)
        }
    }

    private fun setup() {
        if (!enableCall) {
            return
        }
        nativeWrapper.setCallback(this)
        LNCanvasNativeReflectionHelper.setCallback(this)
        nativeWrapper.setupWithoutSurface()
        makeCanvas(containerWidth, containerHeight)
        updateWithConfig(AICanvasToolConfig())
    }

    // 安全的Int转换函数，处理NaN和Infinite情况
    private fun Float.toIntProtected(
        onNaN: () -> Int = { 0 },
        onInfinite: (Boolean) -> Int = { if (it) Int.MAX_VALUE else Int.MIN_VALUE },
        onOverflow: (Float) -> Int = { it.coerceIn(Int.MIN_VALUE.toFloat(), Int.MAX_VALUE.toFloat()).toInt() }
    ): Int {
        // NaN becomes 0 and positive infinity becomes Int.MAX_VALUE. Finite values outside Int
        // range are clamped. In generateImageBitmap, a result of 0 or less fails the width and
        // height check.
        return when {
            this.isNaN() -> onNaN()
            this.isInfinite() -> onInfinite(this > 0)
            this > Int.MAX_VALUE.toFloat() || this < Int.MIN_VALUE.toFloat() -> onOverflow(this)
            else -> this.roundToInt()
        }
    }

    /// 重置缓存
    private fun resetMaskHash() {
        mMaskCache.clear()
    }

    /**
     * A 1920x1080 image gives about 1.78. A missing image or one of zero height gives 1.
     */
    private fun getImageAspectRatio(): Float {
        currentImage?.let { bitmap ->
            return if (bitmap.height != 0) {
                bitmap.width.toFloat() / bitmap.height.toFloat()
            } else {
                1f
            }
        }
        return 1f
    }

    /**
     * Recycles and replaces the previous bitmap, applies config, builds the layer, and draws. It
     * then issues one more native compatibility draw.
     */
    fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig) {
        if (!enableCall) {
            return
        }
        currentImage?.recycle()
        currentImage = null
        currentImage = originImage
        updateWithConfig(config)
        setupImageLayer(originImage)
        draw()
        nativeWrapper.nativeDrawCompatibility(density)
    }

    /**
     * Assigning currentImage recycles the previous bitmap. When a layer already exists, it is
     * selected and deleted before the new one is added, and layer_id is overwritten with the new
     * id.
     */
    fun updateEditImage(image: Bitmap, maps: HashMap<String, Float>) {
        if (!enableCall) {
            return
        }
        currentImage = image
        if (layer_id.length > 0) {
            // 清空图层
            nativeSelectLayer(layer_id)
            nativeSendDeleteEvent()
        }
        addImageLayer(image)
        draw()
    }

    /**
     * Does nothing until the lighting model reports ready.
     */
    fun updateLightningModelPath() {
        if (AsResourceDownloadHelper.isLightingModelReady()) {
            val path = AsResourceDownloadHelper.getLightingModelPath()
            nativeWrapper.nativeSetSkinSegmentModelPath(path)
        }
    }

    /**
     * Unlike setupCanvas, this is not gated by enableCall. The stored size is read only when a
     * layer is next added.
     */
    fun updateCanvasSize(canvasWidth: Int, canvasHeight: Int) {
        canvasSize = Pair(canvasWidth, canvasHeight)
        nativeUpdateCanvasSize(Pair(canvasWidth, canvasHeight))
        nativeDraw(density)
    }

    /**
     * Selects the stored layer first so the rotation targets the image layer.
     */
    fun rotate(degrees: Float) {
        nativeSelectLayer(layer_id)
        nativeOnRotate(degrees)
    }

    /**
     * Tears down the native helper before clearing masks and the image. Executor shutdown lets
     * queued conversions finish but refuses new ones.
     */
    fun release() {
        if (!enableCall) {
            return
        }
        nativeWrapper.destroy()
        this.resetMaskHash()
        nativeClearAllMasks()
        nativeReleaseImage()
        LNCanvasNativeReflectionHelper.releaseCallback()   
        imageProcessExecutor.shutdown()
    }
    fun setBackgroundColor(color: String) {
        nativeSetBackgroundColor(color)
    }

    /**
     * The native* methods forward straight to nativeWrapper and do not check enableCall.
     */
    fun nativeMakeCanvas(width: Int, height: Int, density: Float) {
        nativeWrapper.nativeMakeCanvas(width, height, density)
    }

    fun nativeDraw(density: Float) {
        nativeWrapper.nativeDraw(density)
    }

    fun nativeRelease() {
        nativeWrapper.nativeRelease()
    }

    fun nativeSendDeleteEvent() {
        nativeWrapper.nativeSendDeleteEvent()
    }

    fun nativeSendMoveEvent() {
        nativeWrapper.nativeSendMoveEvent()
    }

    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>) {
        nativeWrapper.nativeUpdateCanvasSize(frame)
    }

    fun nativeEnableDrawGrid(enbale: Boolean) {
        nativeWrapper.nativeEnableDrawGrid(enbale)
    }

    fun nativeOnRotate(rotationDegrees: Float) {
        nativeWrapper.nativeOnRotate(rotationDegrees)
    }

    fun nativeClearAllBrushLayers() {
        nativeWrapper.nativeClearAllBrushLayers()
    }

    fun nativeClearAllMasks() {
        nativeWrapper.nativeClearAllMasks()
    }

    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String {
        return nativeWrapper.nativeAddBitmapLayer(bitmap, frame)
    }

    fun nativeImageLayerFrame(layerId: String): RectF? {
        return nativeWrapper.nativeImageLayerFrame(layerId)
    }

    fun nativeReleaseImage() {
        nativeWrapper.nativeReleaseImage()
    }

    fun nativeSelectLayer(layerId: String) {
        nativeWrapper.nativeSelectLayer(layerId)
    }

    fun nativeSetBackgroundColor(color: String) {
        nativeWrapper.nativeSetBackgroundColor(color)
    }

    private fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        return nativeWrapper.nativeGenerateImage(layerId)
    }

    /**
     * Of these callbacks, only the size change does anything. It is passed back to the native
     * helper, and the others are ignored.
     */
    override fun kotlinOnUserAction(json: String) {
    }

    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        nativeWrapper.kotlinOnImageProcessSizeChange(width, height)
    }

    override fun kotlinOnMaskBrushUpdated(dirty: Boolean) {

    }


    override fun kotlinOnHumanMaskState(state: Int) {}

    override fun kotlinOnLayerSelected(layerId: String, layerType: Int) {}
}

package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.TextureView
import kotlin.math.roundToInt

open class LNCanvasView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener,
    LNCanvasNativeCallback {

    /**
     * These lists are shared by all instances.
     */
    companion object {
        /** ---- static lists to save statistical information ----- */
        var statList: ArrayList<String> = ArrayList<String>()
        var expandStatList: ArrayList<String> = ArrayList<String>()
    }

    /**
     * Converts a Float to Int without throwing: NaN gives 0, infinities and out-of-range values
     * clamp to Int.MAX_VALUE or Int.MIN_VALUE, and anything else rounds to nearest (2.5f gives 3,
     * 2.4f gives 2). The NaN check must stay, because roundToInt throws on NaN.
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
     * Stays (0, 0) until a size is assigned.
     */
    private var canvasSize: Pair<Int, Int> = Pair(0, 0)
    private val mainHandler = Handler(Looper.getMainLooper())
    var currentImage: Bitmap? = null
    private var containerWidth = 0
    private var containerHeight = 0

    private fun updateCanvasSize() {
        nativeUpdateCanvasSize(Pair(canvasSize.first, canvasSize.second))
        // Redraws straight away so the new size takes effect.
        nativeDraw(density)
    }

    /**
     * The mask update methods check edit_type to decide which mask to show.
     */
    private var edit_type: AIStudioEditType = AIStudioEditType.AIStudioTypeRotation
    private var layer_id: String = ""

    private var aspectRatio = 0f
    private lateinit var tool_config: AICanvasToolConfig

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

    private var enableViewScale = true
    private var enableCanvasScale = false
    private var enablePanningCanvas = false
    private var enablePanningTwoFinger = false
    private var enablePanningOneFinger = false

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
        // Tool names are lowercased, so "Pen" and "pen" match. Brush width is toolConfig × 10, so
        // "2.5" gives 25f. A non-numeric value falls back to 10f.
        when (config.toolName.lowercase()) {
            "pen" -> {
                enablePanningCanvas = true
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

    private val mMaskCache = LNCanvasCache()

    // 是否显示对应的遮罩
    private var isShowHumanMask = false
    private var isShowHandWriteMask = false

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
                // Uses alpha 0x99 here, against 0x80 for the other pen strokes. The eraser colour
                // is fully transparent.
                setBrushStyle(color = "#990D53FF",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendBrushEvent()
            }

            "eraser" -> {
                enablePanningCanvas = true
                setBrushStyle(color ="#00000000",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendEraseEvent()
            }

            "wand" -> {
                // The wand tool clears the human-mask flag, so later segment updates do not
                // re-show that mask.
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
                setBrushStyle(color = "#800D53FF",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
                sendBrushEvent()
                // Every write to statList and expandStatList in this class is posted to
                // mainHandler, so it runs on the main thread.
                mainHandler.post {
                    statList.add("pen")
                }
            }

            "eraser" -> {
                enablePanningCanvas = true
                enablePanningOneFinger = false
                setBrushStyle(color = "#00000000",config.toolConfig.toFloatOrNull()?.times(10) ?: 10f)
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
        // Float division never throws: with containerHeight still 0 this is Infinity, or NaN if
        // containerWidth is also 0.
        aspectRatio = containerWidth.toFloat() / containerHeight.toFloat()
        val frame = calcImageLayerFrame()
        setImageLayerFrame(layer_id, RectF(frame))
        // These are the same two calls as the "free" resize option: window ratio 0f, and clip
        // ratio taken from the image.
        nativeUpdateClipWindowAspectRatio(0f)
        nativeUpdateClipRatio(getImageAspectRatio())
        draw()
    }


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
        // A toolConfig of "16_9" gives a window ratio of 16f / 9f ≈ 1.78. Non-numeric parts make
        // toFloat throw. "free" and "origin" have no underscore, so they skip this branch and are
        // handled below.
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

    private fun updateSmartMainBodyMask(data: ByteArray?) {
        mainHandler.post {
            data?.let { maskData ->
                nativeUpdateMask(maskData, layer_id, 1, hashMapOf())
                nativeShowMask(layer_id,  MaskType.SmartMain.value)
                nativeDraw(density)
            }
        }
    }

    private fun updateHandWriting(data: ByteArray?) {
        mainHandler.post {
            data?.let { maskData ->
                nativeUpdateMask(maskData, layer_id, 3, hashMapOf())

                // The handwriting mask is always stored, but shown only when isShowHandWriteMask
                // is set.
                if (isShowHandWriteMask){
                    showHandWritingMask()
                }
                draw()
            }
        }
    }

    private fun updateEdgeMask(data: ByteArray?) {
        mainHandler.post {
            data?.let { maskData ->
                nativeUpdateEdgeMask(layer_id,  maskData)
            }
        }
    }

    private val maskLock = Any()
    private var isShowSegmentDotLine = false

    private fun updateSegmentDotLineMask(data: ByteArray?) {
        mainHandler.post {
            // Both segment updates hold maskLock inside their posted block. A null data skips the
            // native update and the draw.
            synchronized(maskLock) {
                data?.let {
                    nativeAddDashedMask(it, layer_id)
                    if (isShowSegmentDotLine) {
                        showSegmentDotLine(isShowSegmentDotLine)
                    }
                    draw()
                }
            }
        }
    }

    private fun updateSegmentMask(data: ByteArray?, map: HashMap<Int, Int>) {
        mainHandler.post {
            synchronized(maskLock) {
                data?.let {
                    nativeUpdateMask(it, layer_id, 0, map)
                    // The human mask is re-shown only when the flag is set and the mode is
                    // Eliminate.
                    if (isShowHumanMask && edit_type == AIStudioEditType.AIStudioTypeEliminate) {
                        showHumanMask()
                    }
                    draw()
                }
                // 抠图状态下显示主体遮罩
                if (edit_type == AIStudioEditType.AIStudioTypeMatting) {
                    nativeShowMask(layer_id, MaskType.MainBody.value)
                }
            }
        }
    }

    private fun updateSegmentMaskFromCache() {
        // The cache is keyed by a hash of the current bitmap's contents. A miss does nothing, and
        // this method neither posts nor draws.
        val currentContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        val maskData = mMaskCache.getSegmentMask(currentContentHash)
        maskData?.let { (data1, data2) ->
            nativeUpdateMask(data1, layer_id, 0, data2)
            if (edit_type == AIStudioEditType.AIStudioTypeMatting) {
                nativeShowMask(layer_id,  MaskType.MainBody.value)
            }
        }
    }

    private fun updateSmartMainBodyMaskFromCache() {
        val currentContentHash = mMaskCache.calculateBitmapContentHash(currentImage)
        // Returns with no change when no mask is cached for this bitmap.
        val smartMainBodyMask = mMaskCache.getSmartMainBodyMask(currentContentHash) ?: return
        nativeUpdateMask(smartMainBodyMask, layer_id, 1, hashMapOf())
        nativeShowMask(layer_id, MaskType.SmartMain.value)
    }

    private var expandSizeWidth = 1f
    private var expandSizeHeight = 1f

    /**
     * tool_config is assigned only here. Reading this lateinit before the first expand config
     * throws.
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
        val ratio = config.toolConfig.split("_")
        // The posted block runs after this method returns. It replaces the single entry, so "16_9"
        // is stored as "16:9".
        mainHandler.post {
            expandStatList.clear()
            if (ratio.size > 1) {
                expandStatList.add("${ratio[0]}:${ratio[1]}")
            } else {
                expandStatList.add(config.toolConfig)
            }
        }
        // Only "w_h" options recompute aspectRatio and the layer frame. Other values leave both
        // unchanged.
        if (ratio.size > 1) {
            val ratioWidth = ratio[0]
            val ratioHeight = ratio[1]
            aspectRatio = ratioWidth.toFloat() / ratioHeight.toFloat()
            var frame = calcImageLayerFrame()
            setImageLayerFrame(layer_id, RectF(frame))
            draw()
        }
        // The separator is " × " with spaces around it, so "1024 × 768" gives 1024f and 768f. Any
        // other form keeps the previous sizes, which start at 1f.
        val extraList = config.toolExtra.split(" × ")
        if (extraList.size > 1) {
            expandSizeWidth = extraList[0].toFloat()
            expandSizeHeight = extraList[1].toFloat()
        }
    }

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

}

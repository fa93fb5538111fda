package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeExpand
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeNull
import com.brarelor.canvas.AIStudioEditType.AIStudioTypeResize
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import cms.CmsConfig

open class LNCanvasView : TextureView, SurfaceTextureListener, LNCanvasNativeCallback {


    fun updateEditImage(image: Bitmap, maps: HashMap<String, Float>) {
        // enableCall lives in the companion object, so one flag gates every instance. All update
        // entry points return here while it is false.
        if (!enableCall) {
            return
        }
        if (edit_type == AIStudioTypeResize) {
            this.currentImage = image
            // With an empty map, the layer is replaced outright instead of receiving a clip
            // update.
            if (maps.isEmpty()) {
                nativeSelectLayer(this.layer_id)
                nativeSendDeleteEvent()
                this.addImageLayer(image)

                // 添加Context连接（仅当context可用时）
                EditorContext.current()?.store()
                    ?.dispatch(ContextKeys.page, ActionEvent())
                return
            }
            // A non-empty map must hold all eight clip and transform keys. A missing key throws
            // NullPointerException at !!.
            val clipX = maps["clip_x"]!!.toFloat()
            val clipY = maps["clip_y"]!!.toFloat()
            val clipWidth = maps["clip_w"]!!.toFloat()
            val clipHeight = maps["clip_h"]!!.toFloat()

            val transformX = maps["transform_x"]!!.toFloat()
            val transformY = maps["transform_y"]!!.toFloat()
            val transformWidth = maps["transform_w"]!!.toFloat()
            val transformHeight = maps["transform_h"]!!.toFloat()

            // Converts x/y/w/h into left/top/right/bottom. For example, clip 10, 20, 100, 50 gives
            // RectF(10, 20, 110, 70).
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
            // Width over height of the container. For example, 1080 x 1920 gives 0.5625.
            this.aspectRatio = this.containerWidth.toFloat() / this.containerHeight.toFloat()
            // Recomputed after the clip change and then copied into a RectF for the layer.
            this.image_frame = this.updateResizeImageLayerFrame()
            this.setImageLayerFrame(this.layer_id, RectF(this.image_frame))
            draw()

            // 添加Context连接（仅当context可用时）

            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())

        } else {
            // The outgoing image is recorded before its layer is deleted and replaced.
            this.addLastImageLayer(this.currentImage)
            if (this.edit_type == AIStudioTypeExpand) {
                // True when the new image differs from the original one.
                this.mIsImageExpanded =
                    !isBitmapsEqual(this.mOriginImage, image)
            }
            this.setupImage = image
            this.nativeClearAllBrushLayers()
            // The delete event acts on the selected layer, so selection must come first.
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
     * Same steps as updateEditImage, but no draw is issued. The callback receives the old and new
     * layer ids. Empty strings are passed on the resize paths.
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

            // Captured before deletion, because layer_id is overwritten with the new id below.
            val oldLayerId = this.layer_id
            this.nativeSelectLayer(this.layer_id)
            this.nativeSendDeleteEvent()
            this.currentImage = image
            // The frame must exist before adding the layer, since nativeAddBitmapLayer is placed
            // with it.
            this.image_frame = this.calcImageLayerFrame()
            val newLayerId: String = this.nativeAddBitmapLayer(image, this.image_frame)
            this.layer_id = newLayerId

            callback?.invoke(oldLayerId, newLayerId)

            // 添加Context连接（仅当context可用时）
            EditorContext.current()?.store()
                ?.dispatch(ContextKeys.page, ActionEvent())
        }
    }

    fun updateHandWriting(handWriting: ByteArray?) {
        if (!enableCall) {
            return
        }
        val view = this
        // Decoding and native calls run later on the main thread, whatever thread called this.
        mainHandler.post {
            val bitmap: Bitmap = try {
                // A null array throws at !!.size, and undecodable bytes make decodeByteArray
                // return null, which fails at !!. Both are caught and the post ends without
                // drawing.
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

    fun updateImageFilter(map: HashMap<String, String>) {
        if (!enableCall) {
            return
        }
        this.nativeUpdateImageFilter(map)
    }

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

    fun updateSegmentMask(segment: ByteArray?, map: HashMap<Int, Int>) {
        if (!enableCall ) {
            return
        }
        val view = this
        mainHandler.post {
            // Reset before decoding, so a failed decode leaves no mask displayed.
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
            for ((key, value) in map) {
                // Each value is read as 0xBBGGRR: the low byte becomes red, the next byte green
                // and the third byte blue, and alpha is forced to 255. For example, 0x336699
                // becomes argb(255, 0x99, 0x66, 0x33). The caller's map is rewritten in place.
                // Assigning to an existing key is not a structural change to a HashMap, so writing
                // during this loop does not throw ConcurrentModificationException.
                map[key] = Color.argb(255, value and 0xFF, (value shr 8) and 0xFF, (value shr 16) and 0xFF)
            }
            // Held while mMaskCache and the native segment state change. updateSmartMainBodyMask
            // holds the same lock.
            synchronized(view.maskLock) {
                try {
                    view.mMaskCache.segmentMask = bitmap
                    view.mMaskCache.dotLineMask = null
                    view.mMaskCache.displayType = AICanvasMaskOption.SegmentMask
                    val imageLayerId: String = LNCanvasConfig.kImageLayerId
                    view.nativeUpdateAutoTranslateOption(imageLayerId, false)
                    val density: Float = view.getDensity()
                    view.nativeUpdateRotation(density)
                    // Labels are rebuilt from scratch on every update: first the map entries, then
                    // the default labels.
                    view.mMaskCache.removeAllLabels()
                    val previousMaskTypes = view.previousMaskTypes
                    val currentMaskTypes: Set<String> = map.keys.toList()
                        .map { it.toString() }
                        .toSet()
                    // Types shown last time but absent now are handed to nativeUpdateLabelsOptions
                    // so the native side can drop them.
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

                    view.mMaskCache.addDefaultLabels()

                    // Stored before the native calls so the next segment update compares against
                    // this set.
                    view.previousMaskTypes = currentMaskTypes
                    view.nativeUpdateSegmentRenderType()
                    view.nativeUpdateLabelsOptions(removedMaskTypes)
                    view.nativeUpdateSegmentInfo(bitmap)
                    val mIsValidSelection: Boolean = LNCanvasMaskLabelHelper.mIsValidSelection
                    view.nativeUpdateSegmentTouch(mIsValidSelection)
                    view.nativeDraw(density)
                } catch (e: Exception) {
                }
            }
        }
    }

    fun updateSmartMainBodyMask(resultImageData: ByteArray?) {
        if (!enableCall) {
            return
        }
        val view = this
        mainHandler.post {
            view.mMaskCache.displayType = AICanvasMaskOption.None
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
                    // Reuses the segmentMask slot and the segment-info native path. displayType
                    // alone marks this as a main-body mask.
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
                // The watermark shares the dot-line slot and native path. Only displayType tells
                // it apart from updateSegmentDotLineMask.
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


    fun updateCanvasSize(canvasWidth: Int, canvasHeight: Int) {
        // The size is stored, pushed to native and redrawn. Unlike the update methods, this runs
        // regardless of enableCall.
        canvasSize = Pair(canvasWidth, canvasHeight)
        nativeUpdateCanvasSize(canvasSize)
        nativeDraw(getDensity())
    }

    /**
     * postScale applies after the current transform, so the zoom stays anchored at (cx, cy) in
     * view coordinates. For example, a 2x zoom around (100, 100) moves a point at 150 to 200. Only
     * the TextureView's display transform changes.
     */
    private fun handleScale(cx: Float, cy: Float, deltaScale: Float) {
        val matrix = this.getTransform(null)
        matrix.postScale(deltaScale, deltaScale, cx, cy)
        this.setTransform(matrix)
        this.invalidate()
    }

    private fun handleDrag(dx: Float, dy: Float) {
        val matrix = this.getTransform(null)
        matrix.postTranslate(dx, dy)
        this.setTransform(matrix)
        this.invalidate()
    }

    private var setupImage: Bitmap? = null
    private var mOriginImage: Bitmap? = null
    private var currentImage: Bitmap? = null
    private var mIsImageExpanded: Boolean = false
    private var canvasSize: Pair<Int, Int> = Pair(0, 0)

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var edit_type: AIStudioEditType = AIStudioTypeNull
    private var layer_id: String = ""
    private var mLastLayerId: String = ""
    var aspectRatio: Float = 1.0F
    private var containerWidth = 0
    private var containerHeight = 0
    private var tool_config: AICanvasToolConfig = AICanvasToolConfig()
    private var image_frame: Rect = Rect()
    /**
     * Starts empty, so the first segment update removes no types.
     */
    private var previousMaskTypes: Set<String> = LinkedHashSet()
    private val nativeWrapper: LNCanvasNativeHelper = LNCanvasNativeHelper()
    private val mMaskCache: LNCanvasCache = LNCanvasCache()
    private val maskLock: Any = Any()
    /**
     * Read once at construction. The default of 1 means enabled unless the config returns another
     * value.
     */
    private val enableSegment: Boolean = CmsConfig.getInt("cms_brarelor_enable_segment", 1) == 1
    /**
     * A single worker runs image tasks one at a time, in submission order.
     */
    private val imageProcessExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(ExecutorThreadFactory())


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupSurfaceTexture()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupSurfaceTexture()
    }

    companion object {

        /** 是否已启用调用 */
        var enableCall = false

        /**
         * Shared by every instance. addStat keeps duplicates, and removeStat drops only the first
         * matching entry.
         */
        var statList: ArrayList<String> = ArrayList()

        var expandStatList: ArrayList<String> = ArrayList()

        fun addStat(toolId: String) {
            try {
                this.statList.add(toolId)
            } catch (e: Exception) {
            }
        }


        fun removeStat(toolId: String) {
            try {
                this.statList.remove(toolId)
            } catch (e: Exception) {
            }
        }

    }
}

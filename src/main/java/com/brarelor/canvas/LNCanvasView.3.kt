package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.Surface
import android.view.TextureView
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.abs

open class LNCanvasView : TextureView, TextureView.SurfaceTextureListener, LNCanvasNativeCallback {
    // Main Handler for thread switching
    private val mainHandler = Handler(Looper.getMainLooper())

    private var layer_id = ""

    private var mLastLayerId = ""

    private var mOriginImage : Bitmap? = null
    private var currentImage : Bitmap? = null

    private var image_frame : Rect = Rect()

    // Aspect ratio compared with the image's own ratio when expanding
    private var aspectRatio : Float = 0f

    private var mCompareType = 0

    private var tool_config : AICanvasToolConfig = AICanvasToolConfig()

    private var mIsImageExpanded = false

    private var edit_type : AIStudioEditType = AIStudioEditType.AIStudioTypeExpand

    private var isDirtyCanvas = false

    private var surface : Surface? = null

    // Native interface helper class
    private val nativeWrapper = LNCanvasNativeHelper()

    private var surfaceTextureCallback : SurfaceTextureCallback? = null

    // Mask hash cache
    private val mMaskCache = LNCanvasCache()

    /**
     * Handle image clipping (resize) operation
     * Get the clipped image from native code and pass it to the listener
     * Workflow:
     * 1. Call native method nativeGenerateClipImage to get clipping data and image dimensions
     * 2. Validate data integrity (buffer size vs actual image size)
     * 3. Create Bitmap from ByteBuffer, or report a null bitmap (if data invalid)
     * 4. Return result via callback
     */
    private fun handleClipV2(listener: GenerateResizeListener?) {
        try {
            // Call native method to get clipped image data
            // The result holds the pixel data and the actual image dimensions
            val output = nativeGenerateClipImage(layer_id)
            // Both the key check and the reads below must agree with the map filled by
            // nativeGenerateClipImage. Every failure exit posts a null bitmap with an empty map,
            // so the listener always gets exactly one call.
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
                val output : HashMap<String, Float> = hashMapOf()

                // Float dimensions are truncated by toInt(), so 99.9 becomes 99.
                val bitmap = Bitmap.createBitmap(realImageWidth.toInt(), realImageHeight.toInt(), Bitmap.Config.ARGB_8888)
                val buffer: ByteBuffer = ByteBuffer.wrap(data)
                // copyPixelsFromBuffer reads from the buffer's current position, so it is rewound
                // to start at byte 0.
                buffer.rewind()
                bitmap.copyPixelsFromBuffer(buffer)
                // The success path calls the listener on the current thread, while every failure
                // path posts it to the main thread.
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
            // The result here is the raw mask bytes in Base64, not a PNG, so callers get one of
            // two formats.
            return Base64.encodeToString(maskBytes, Base64.NO_WRAP)
        }
    }

    private fun imageLayerFrame(layerId: String): RectF? {
        return nativeImageLayerFrame(layerId)
    }

    private fun isBitmapsEqual(bitmap1: Bitmap?, bitmap2: Bitmap?): Boolean {
        // Returns false if either bitmap is null or their sizes differ. Both bitmaps must be at
        // least 10x10, or getPixels throws.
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
                // Each ARGB channel may differ by up to 10. Example: red 0x80 vs 0x8A passes,
                // while 0x80 vs 0x8B fails.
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

    private fun dispatchMaskBrushUpdated(isDirtyCanvas: Boolean) {
        // Only these other edit types record the dirty flag. Expand, resize and super resolution
        // leave isDirtyCanvas unchanged.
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

    private fun makeCanvas( width : Int, height: Int) {
        nativeMakeCanvas(width, height, getDensity())
    }

    private fun releaseSurface() {
        // The Java Surface is released before native resources.
        if (surface != null) {
            surface?.release()
            surface = null
        }
        nativeRelease()
    }

    private fun removeImageLayer(layerId : String) {
        nativeRemoveImageLayer(layerId)
    }

    private fun replaceImageLayer(originImage: Bitmap){
        // currentImage is assigned before the frame is computed and the layer is replaced.
        currentImage = originImage
        image_frame = calcImageLayerFrame()
        // The native call may return a new id, so layer_id is replaced with the returned value.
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

    private fun resetScale(){
        setTransform(Matrix())
    }

    private fun revertImage(type : Int){
        // Acts only while a comparison layer is shown. Passing 0 as type leaves comparison mode,
        // which lets showLastImage run again.
        if(mCompareType == 0) {
            return
        }

        removeImageLayer(mLastLayerId)
        nativeSetLayerVisable(layer_id, true)

        mCompareType = type
    }

    private fun scaleImageFrameForExpand(inputFrame: Rect, forceScale: Boolean = false): Rect
    {
        if (edit_type != AIStudioEditType.AIStudioTypeExpand) return inputFrame
        // Scaling is skipped unless the target ratio is within 0.01 of the image's own ratio.
        if(abs(aspectRatio - getImageAspectRatio())>= 0.01) return inputFrame
        if(mIsImageExpanded && !forceScale) return inputFrame

        // Example: a 1000x800 frame at (0,0) becomes 750x600 with left 125 and top 100.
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

    private fun setupImageLayer(originImage: Bitmap) {
        nativeDraw(getDensity())
        mOriginImage = originImage

        addImageLayer(originImage)

        updateWithConfig(tool_config)
    }

    private fun setupSurfaceTexture() {
        // enableCall lives in the companion, so this gate applies to every instance at once.
        if(!enableCall) return

        nativeWrapper.setCallback(this)
        // 同时设置反射模式的回调
        LNCanvasNativeReflectionHelper.setCallback(this)
        surfaceTextureListener = this
    }

    private fun showLastImage(image: Bitmap, type : Int){
        // Only one comparison layer may exist at a time. If the main layer has no frame, nothing
        // is added and mCompareType stays 0.
        if(mCompareType != 0) {
            return
        }

        var lastImageFrame = Rect()
        val bigRect = imageLayerFrame(layer_id)
        if (bigRect != null) {

            val centeredRect = calcCenterFrame(bigRect, image.width, image.height)

            // 创建一个新的Rect对象来保存结果
            lastImageFrame = Rect()
            centeredRect.roundOut(lastImageFrame)

            // Type 2 forces the 75% expand scaling even after the image was expanded.
            if(type == 2) {
                lastImageFrame = scaleImageFrameForExpand(lastImageFrame, true)
            }

            mLastLayerId = nativeAddBitmapLayer(image, lastImageFrame)
            nativeSetLayerVisable(mLastLayerId, true)
            nativeSetLayerVisable(layer_id, false)

            mCompareType = type
        }
    }

    companion object {
        /**
         * Shared by all instances of this view.
         */
        private var enableCall = false
        private var statList = ArrayList<String>()

        private fun createProcessThread(runnable: Runnable): Thread {
            return Thread(runnable).also {
                it.name = "LNImgProThr"
                // 5 equals Thread.NORM_PRIORITY.
                it.priority = 5
            }
        }

        private fun clearStatList() = statList.clear()
    }
}

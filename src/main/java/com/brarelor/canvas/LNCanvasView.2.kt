package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.TextureView
import androidx.core.graphics.createBitmap
import callback.StringCallback
import com.brarelor.canvas.sticker.LNStickerManager
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.context.BackupActionIconClickListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import dimen.DimenUtils
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService

open class LNCanvasView(context: Context) : TextureView(context), TextureView.SurfaceTextureListener,
    LNCanvasNativeCallback {

    /**
     * When false, partial redraw requests send an empty mask.
     */
    private var isDirtyCanvas = false

    // 图像处理线程池
    private val imageProcessExecutor: ExecutorService

    // 主线程Handler
    private val mainHandler: Handler

    // 原生代码包装器
    private val nativeWrapper: LNCanvasNativeHelper

    private var layer_id: String

    private var edit_type: AIStudioEditType

    private var currentImage: Bitmap? = null

    /**
     * Base size that the clip width and height ratios are applied to.
     */
    private var setupImage: Bitmap? = null

    fun generateImageRequestInDraft(
        addTextArrange: Boolean = false,
        context : EditorContext? = null,
        id:String, session: DraftSession,
        callBack: StringCallback
    ){
        // TextUtils.isEmpty is true for null or "", so stickers with null text are pushed to
        // native with an explicit empty string before the arrange state is reset.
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
            if (erasedId != null) {
                erasedId.reset(ContextKeys.textArrangeKey())
            }
        }
        // The native call runs on the calling thread. Only decoding and saving move to the
        // executor.
        val result = nativeGenerateImage(layer_id)
        imageProcessExecutor.execute {
            try {
                if (result.containsKey("data") and result.containsKey("width") and result.containsKey(
                        "height"
                    )
                ) {
                    val data = result["data"] as ByteArray
                    // rowBytes is the row stride in bytes, and ARGB_8888 uses 4 bytes per pixel,
                    // so dividing by 4 gives the bitmap width in pixels (for example, 4096 bytes
                    // gives 1024 px). "rowBytes" is not among the checked keys, so if it is
                    // missing the cast throws and the catch below reports "".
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
                    // Height is clamped the same way as rowBytes. A NaN, zero or negative result
                    // fails the check at the size branch and ends in an empty callback.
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
                        // data must hold at least width*height*4 bytes, or copyPixelsFromBuffer
                        // throws and the catch reports "".
                        val bitmap = Bitmap.createBitmap(rowBytes, height, Bitmap.Config.ARGB_8888)
                        val buffer = ByteBuffer.wrap(data)
                        // copyPixelsFromBuffer reads from the buffer's current position, so the
                        // position is reset to the start.
                        buffer.rewind()
                        bitmap.copyPixelsFromBuffer(buffer)
                        val backUhResult = session.getImagePath(id)
                        val saveResult = CanvasImageUtils.saveBitmapToLocal(backUhResult, bitmap)
                        // callBack is not invoked here. It is wrapped in the listener stored under
                        // generatedImageKey, and that only happens when both context and its store
                        // are non-null.
                        mainHandler.post {
                            if (context != null) {
                                val erasedId = context.getContextStore()
                                if (erasedId != null) {
                                    erasedId.update(
                                        ContextKeys.generatedImageKey(),
                                        BackupActionIconClickListener(bitmap) { callBack.invoke(saveResult) }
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
     * The mask is sized to currentImage, or 0x0 when there is no image.
     */
    private fun generateMattingRequest(): AIStudioRequestItem {
        // 获取mask数据
        val maskArray = nativeGenerateImageMaskData(
            layer_id,
            currentImage?.width ?: 0,
            currentImage?.height ?: 0
        )

        // A null mask yields a request with no mask argument, unlike the empty mask sent for a
        // clean canvas.
        if (maskArray != null) {
            return AIStudioRequestItem(
                edit_type = edit_type,
                mask = handleMaskBytes(maskArray)
            )
        }
        return AIStudioRequestItem(edit_type = edit_type)
    }

    private fun generatePartRedrawRequest(): AIStudioRequestItem {
        // A clean canvas skips the native mask call and sends an explicit empty mask.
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
     * Any exception from the confirm event or the clip step reports a null bitmap with an empty
     * map on the main thread.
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

    private fun getDensity(): Float {
        return resources.displayMetrics.density
    }

    /**
     * Falls back to 1 when there is no image or the height is zero. For example, 1920x1080 gives
     * about 1.78.
     */
    private fun getImageAspectRatio() : Float {
        return currentImage?.let {
            if (it.height == 0) 1f
            else it.width.toFloat() / it.height
        } ?: 1f
    }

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
                // The native width and height are ratios of setupImage's size. For example,
                // 2000x1000 with ratios 0.5 and 0.8 gives 1000x800, so expectedSize is 3,200,000
                // bytes.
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

                // Extra bytes are allowed; only width*height*4 bytes are copied into the bitmap.
                if (extractedSize >= expectedSize) {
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
                    // On success the listener is called on the current thread before
                    // updateEditImage is posted. All failure paths post the listener call to the
                    // main thread instead.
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

}

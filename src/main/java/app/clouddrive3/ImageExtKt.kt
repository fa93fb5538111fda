/*
 * Loads remote images into an ImageView through Glide and makes blurred copies of bitmaps with
 * RenderScript. loadImage stops early when the URL is empty or the view's context is unusable.
 * Otherwise it builds a request with a cookie header and a cache key, chooses resource or color
 * placeholders, and passes results to GlideImageListener. blurBitmap creates and destroys its own
 * RenderScript objects on each call, so calls share no state.
 */
package app.clouddrive3

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil

// 图片加载
@SuppressLint("CheckResult")
fun ImageView.loadImage(
    url: String?,
    placeholderColor: Int = ResourceUtil.getColor("default_button_gray"),
    errorColor: Int = ResourceUtil.getColor("default_button_gray"),
    placeholderRes: Int? = null,
    errorRes: Int? = null,
    cacheKey: String = "",
    strategy: DiskCacheStrategy = DiskCacheStrategy.DATA,
    onSuccess: (() -> Unit)? = null
) {
    // 地址为空时显示错误颜色
    if (url.isNullOrEmpty()) {
        // An empty or null URL shows the error color and still invokes onSuccess, so a caller
        // waiting on the callback is not left waiting.
        this.setBackgroundColor(errorColor)
        onSuccess?.invoke()
        return
    }
    // 上下文不可用时不加载
    val canReload = try {
        // A null context falls through the elvis to false. A lifecycle owner counts only from
        // CREATED upward, another context counts when it exposes resources, and any exception also
        // gives false.
        context?.let { ctx ->
            when (ctx) {
                is LifecycleOwner -> {
                    val state = ctx.lifecycle.currentState
                    state.isAtLeast(Lifecycle.State.CREATED)
                }

                else -> {
                    ctx.resources != null
                }
            }
        } ?: false
    } catch (e: Exception) {
        false
    }
    if (!canReload) {
        onSuccess?.invoke()
        return
    }
    // 动态header
    val glideHeaders = LazyHeaders.Builder().apply {
        // The cookie is read on every call, so each request carries the cookie current at that
        // moment.
        addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
    }.build()
    // Without an explicit cacheKey, the key is the URL after URLUtil.removeParam with img_info,
    // not the raw URL.
    val realCacheKey = if (TextUtils.isEmpty(cacheKey)) {
        URLUtil.removeParam(url, "img_info")
    } else {
        cacheKey
    }
    val glideUrl = CacheKeyGlideUrl(url, glideHeaders, realCacheKey)
    try {
        // Glide is bound to the application context, not the view's Activity. The two caught
        // exception types are swallowed, which leaves the view as it was.
        Glide.with(AppContextHolder.getContext())
            .load(glideUrl).let {
                if (placeholderRes != null) {
                    it.placeholder(placeholderRes)
                } else {
                    it.placeholder(ColorDrawable(placeholderColor))
                }
            }.let {
                if (errorRes != null) {
                    it.error(errorRes)
                } else {
                    it.error(ColorDrawable(errorColor))
                }
            }.diskCacheStrategy(strategy)
            .listener(GlideImageListener(this@loadImage, onSuccess)).into(this)
    } catch (e: IllegalArgumentException) {
    } catch (e: IllegalStateException) {
    }
}

/**
 * 模糊效果
 */
fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
    val renderScript = RenderScript.create(context)
    val input = Allocation.createFromBitmap(renderScript, bitmap)
    val output = Allocation.createTyped(renderScript, input.type)

    val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    scriptIntrinsicBlur.setInput(input)
    // 半径范围（0，25）
    scriptIntrinsicBlur.setRadius(radius.coerceAtMost(25f))
    scriptIntrinsicBlur.forEach(output)

    // The result has the input's width, height and config, and the input bitmap is not modified.
    val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
    output.copyTo(blurredBitmap)

    // Releases the native allocations, the script and the context created above; the returned
    // bitmap stays valid.
    input.destroy()
    output.destroy()
    scriptIntrinsicBlur.destroy()
    renderScript.destroy()

    return blurredBitmap
}

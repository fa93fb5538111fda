/*
 * Provides two image helpers: a RenderScript Gaussian blur that returns a new bitmap, and an
 * ImageView extension that loads a network image through Glide with a cookie header and a cache
 * key. The loader first checks for an empty URL and for a context that is destroyed or unusable.
 * In either case it calls the fallback and starts no request. Otherwise it builds the request,
 * applies placeholder and error drawables, and reports load failures through the same fallback.
 */
package app.clouddrive2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.clouddrive3.CacheKeyGlideUrl
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil

/**
 * 执行高斯模糊
 */
fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
    // Each call creates its own RenderScript context and releases it, along with every other
    // RenderScript object, after the copy below; the source bitmap is only read.
    val renderScript = RenderScript.create(context)
    val input = Allocation.createFromBitmap(renderScript, bitmap)
    val output = Allocation.createTyped(renderScript, input.type)
    
    // U8_4 means four 8-bit channels per pixel, which matches the allocation created from the
    // bitmap.
    val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    scriptIntrinsicBlur.setInput(input)
    // The intrinsic accepts radii up to 25, so larger values are clamped (for example, 40f becomes
    // 25f); the radius must still be above zero.
    scriptIntrinsicBlur.setRadius(minOf(radius, 25f))
    scriptIntrinsicBlur.forEach(output)
    
    // The result has the same size and config as the source, so the output allocation copies into
    // it exactly.
    val blurredBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
    output.copyTo(blurredBitmap)
    
    input.destroy()
    output.destroy()
    scriptIntrinsicBlur.destroy()
    renderScript.destroy()
    
    return blurredBitmap
}

/**
 * 使用 Glide 加载网络图片
 *
 * @receiver 目标 ImageView
 * @param url 图片 URL
 * @param placeholder 占位颜色，默认为 default_button_gray
 * @param error 错误时显示的颜色，默认为 default_button_gray
 * @param cacheKey 缓存键，为空时使用 URL 生成
 * @param strategy 缓存策略，默认为 DATA
 * @param fallback 回退处理函数，在 URL 为空或 Context 无效时调用
 */
fun ImageView.loadImage(
    url: String?,
    placeholder: Int = ResourceUtil.getColor("default_button_gray"),
    error: Int = ResourceUtil.getColor("default_button_gray"),
    placeholderRes: Int? = null,
    errorRes: Int? = null,
    cacheKey: String = "",
    strategy: DiskCacheStrategy = DiskCacheStrategy.DATA,
    fallback: (() -> Unit)? = null
) {
    // A null or empty URL shows the error color rather than the placeholder and never reaches
    // Glide.
    if (url.isNullOrEmpty()) {
        setBackgroundColor(error)
        fallback?.invoke()
        return
    }
    
    // 检查 ImageView 的 Context 是否仍然有效
    val context = this.context
    // 对于 LifecycleOwner，检查生命周期状态；对于其他 Context，只要 resources 可用就认为有效
    val isContextValid = context?.let { ctx ->
        try {
            // A LifecycleOwner counts as valid while it is at least CREATED, which excludes only
            // DESTROYED; any exception during the check marks the context invalid.
            if (ctx is LifecycleOwner) {
                ctx.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
            } else {
                ctx.resources != null
            }
        } catch (e: Exception) {
            false
        }
    } ?: false
    
    // Unlike the empty-URL case, the background is left unchanged here.
    if (!isContextValid) {
        fallback?.invoke()
        return
    }

    val header = LazyHeaders.Builder().apply {
        addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
    }.build()
    
    // When no cache key is given, the img_info query parameter of the URL is passed as the key
    // instead.
    val model = CacheKeyGlideUrl(url, header, cacheKey.ifEmpty { URLUtil.getParamFromUrl(url, "img_info") })
    try {
        // Glide is bound to the application context rather than the view's context, so the request
        // follows the application's lifecycle.
        var request = Glide.with(AppContextHolder.getContext()).load(model)
        // 支持 drawable 资源占位图
        request = placeholderRes?.let { request.placeholder(it) } ?: request.placeholder(ColorDrawable(placeholder))
        request = errorRes?.let { request.error(it) } ?: request.error(ColorDrawable(error))
        request.diskCacheStrategy(strategy).listener(object: RequestListener<Drawable?> {
            // Returning false lets Glide still show the error drawable after the fallback has run.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                fallback?.invoke()
                return false
            }
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(this@loadImage)
    } catch (e: IllegalArgumentException) {
        // 加载异常时静默忽略
    } catch (e: IllegalStateException) {
        // 加载异常时静默忽略
    }
}

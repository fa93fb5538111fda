/*
 * Manages up to two children inside a StatefulView container: an image view and a Lottie animation
 * view. Both are created only when first needed, and the views this slot creates share one
 * LinearLayout.LayoutParams object. Each content setter first calls an ensure method, which builds
 * the view if needed and adds it back to the container if it is missing, then applies the value.
 * The click callback, placeholder and last URL are kept in fields, so views created later and
 * images reloaded later use them. container must be assigned before any method that uses it, or
 * Kotlin's lateinit check throws.
 */
package app.ui.widget

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.quark.stateful.StatefulView

import app.function.Function1

import app.service.api.AdService

import locator.ServiceLocator

/**
 * 图片插槽，用于管理图片相关属性和行为（图片资源、点击、占位、动画等）
 */
class ImageSlot {

    private var imageView: ImageView? = null
    private var lottieView: LottieAnimationView? = null
    private var clickListener: Function1<View, Unit>? = null
    /**
     * Last network URL; kept so setPlaceholder can reload it, and cleared by setImageDrawable and
     * setImageResource.
     */
    private var imageUrl: String? = null
    private var placeholder: Drawable? = null
    /**
     * This same instance is given to every view the slot creates, so the image and Lottie views
     * share it.
     */
    private var layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * 关联的 StatefulView 容器
     */
    lateinit var container: StatefulView

    private fun ensureImageView() {
        // Reuses an existing view, including one passed to setImageView; a new one gets the shared
        // params and the stored callback, or a null listener when no callback was set.
        val requiredImageView = imageView ?: ImageView(container.context).apply {
            layoutParams = this@ImageSlot.layoutParams
            setOnClickListener(clickListener?.let { ImageClickListener(it) })
            imageView = this
        }
        
        // Adds the view back whenever it is not a direct child of the container; passes 0, where
        // the rich text slot passes 1 and the text slot passes 2.
        if (container.indexOfChild(requiredImageView) == -1) {
            container.addViewSorted(requiredImageView, 0)
        }
    }

    private fun ensureLottieView() {
        val requiredLottieView = lottieView ?: LottieAnimationView(container.context).apply {
            layoutParams = this@ImageSlot.layoutParams
            // With these settings the animation restarts from its first frame and loops without
            // end.
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            setOnClickListener(clickListener?.let { ImageClickListener(it) })
            lottieView = this
        }
        
        if (container.indexOfChild(requiredLottieView) == -1) {
            container.addViewSorted(requiredLottieView, 0)
        }
    }

    /**
     * 获取内容的ImageView
     */
    fun getImageView(): ImageView? = imageView

    /**
     * 获取动画的LottieView
     */
    fun getLottieView(): LottieAnimationView? = lottieView

    /**
     * 设置自定义ImageView，允许外部替换默认内容的ImageView
     */
    fun setImageView(imageView: ImageView) {
        // Both current views leave the container, so afterwards the supplied ImageView is the only
        // view this slot has attached.
        if(this.imageView != null){
            container.removeView(this.imageView)
            this.imageView = null
        }
        if(lottieView != null){
            container.removeView(lottieView)
            lottieView = null
        }
        this.imageView = imageView
        clickListener?.let { imageView.setOnClickListener(ImageClickListener(it)) }
        // Params the supplied view already has are kept; the slot's params fill in only when it
        // has none.
        if (imageView.layoutParams == null) {
            imageView.layoutParams = layoutParams
        }
        // imageView is non-null here, so this adds the supplied view only if it is not already a
        // child.
        ensureImageView()
    }

    /**
     * 设置自定义LottieView，允许外部替换默认内容的LottieView
     */
    fun setLottieView(lottieView: LottieAnimationView) {
        if(this.imageView != null){
            container.removeView(this.imageView)
            this.imageView = null
        }
        // As in setImageView, both old views are removed before the new one is stored.
        if(this.lottieView != null){
            container.removeView(this.lottieView)
            this.lottieView = null
        }
        this.lottieView = lottieView
        if (lottieView.layoutParams == null) {
            lottieView.layoutParams = layoutParams
        }
        ensureLottieView()
    }

    /**
     * 设置图片的占位图；若已设置网络图片地址，则重新加载该图片
     */
    fun setPlaceholder(drawable: Drawable) {
        placeholder = drawable
        // Reloads only when a URL was set; after setImageUrl and then setPlaceholder, the same URL
        // is loaded again with the new placeholder.
        if (!imageUrl.isNullOrEmpty()) {
            setImageUrl(imageUrl!!)
        }
    }

    /**
     * 设置内容点击事件
     */
    fun setClickListener(listener: Function1<View, Unit>) {
        clickListener = listener
        // Views that already exist get a ListenerAdapter now; views created later get an
        // ImageClickListener from the stored field.
        imageView?.setOnClickListener(ListenerAdapter(listener))
        lottieView?.setOnClickListener(ListenerAdapter(listener))
    }

    /**
     * 设置图片资源（Drawable）
     */
    fun setImageDrawable(drawable: Drawable) {
        // Clearing the URL stops a later setPlaceholder from loading the network image over this
        // drawable.
        imageUrl = null
        ensureImageView()
        imageView?.setImageDrawable(drawable)
    }

    /**
     * 设置布局参数
     */
    fun setLayoutParams(layoutParams: LinearLayout.LayoutParams) {
        this.layoutParams = layoutParams
        imageView?.layoutParams = layoutParams
        lottieView?.layoutParams = layoutParams
    }

    /**
     * 设置本地图片资源（资源ID）
     */
    fun setImageResource(resId: Int) {
        imageUrl = null
        setImageDrawable(container.context.resources.getDrawable(resId))
    }

    /**
     * 设置图片尺寸（单位：dp）
     */
    fun setSize(width: Float, height: Float) {
        // The width and height are in dp. dip2px converts them, and they are written into the
        // shared params in place. The params are then pushed to both views.
        layoutParams.width = DensityUtils.dip2px(container.context, width)
        layoutParams.height = DensityUtils.dip2px(container.context, height)
        setLayoutParams(layoutParams)
    }

    /**
     * 设置网络图片地址
     */
    fun setImageUrl(imageUrl: String) {
        this@ImageSlot.imageUrl = imageUrl
        ensureImageView()
        // The service is looked up on each call; the stored placeholder may still be null.
        val adService = ServiceLocator.getService(AdService::class.java)
        adService.loadImage(container.context, imageUrl, imageView, placeholder)
    }

    /**
     * 设置Lottie动画文件（本地路径）
     */
    fun setAnimationPath(path: String) {
        // Creates the Lottie view if needed; an existing image view is not removed, so both can be
        // in the container together.
        ensureLottieView()
        lottieView?.setAnimation(path)
    }

    /**
     * 设置Lottie动画网络地址
     */
    fun setAnimationUrl(lottieUrl: String) {
        ensureLottieView()
        lottieView?.setAnimationFromUrl(lottieUrl)
    }
}

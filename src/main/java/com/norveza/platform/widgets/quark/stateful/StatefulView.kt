/*
 * Builds a vertically stacked, centered column with an image area, a content text area and a
 * button. Every configuration method forwards directly to one of three slot objects, and each slot
 * gets this view as its container during init. addViewSorted inserts children in a stable order by
 * storing each child's requested position in a view tag and comparing new positions against those
 * tags. While the view is attached to a window it is registered with SkinHelper, and skin changes
 * are passed on to the optional skinUpdateHandler.
 */
package com.norveza.platform.widgets.quark.stateful

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.function.Function1
import com.airbnb.lottie.LottieAnimationView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.skin.SkinHelper
import b60.SkinAware
import app.ui.widget.ImageSlot
import app.ui.widget.RichTextSlot
import app.ui.widget.TextSlot

open class StatefulView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val imageHolder: ImageSlot = ImageSlot(),
    private val buttonHolder: TextSlot = TextSlot(),
    private val contentHolder: RichTextSlot = RichTextSlot()
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {

    private val logTag = "StatefulView"
    /**
     * addViewSorted stores each child's requested position under this tag key. Children added
     * through plain addView carry no such tag and are skipped when searching for an insert point.
     */
    private val viewIndexTagKey = R.id.stateful_view_tag_id

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER

        // 初始化持有者容器引用
        imageHolder.container = this
        buttonHolder.container = this
        contentHolder.container = this
    }

    /**
     * 按 position 排序添加 View：
     * - position < 0 或 容器当前为空：直接 addView
     * - position = 0：插入到最前
     * - position > 0：根据前 position 个子 View 的 position tag 找到插入索引
     *
     * @param view     要添加的视图
     * @param position 排序位置，0 表示插到最前，大于 0 表示按序插入；负数表示不排序，直接追加
     */
    fun addViewSorted(view: View, position: Int) {
        // The tag is written even for negative positions. A negative tag is never >= a positive
        // position, so such children never stop the scan below.
        view.setTag(viewIndexTagKey, position)

        // A negative position means unordered, and an empty layout has nothing to compare against,
        // so both cases simply append.
        if (position < 0 || childCount == 0) {
            addView(view)
            return
        }

        when (position) {
            // Position 0 always goes to index 0, so a later 0 lands ahead of earlier ones.
            0 -> addView(view, 0)

            else -> {
                // insertIndex starts at position, and only the first position children are scanned
                // for the first tag >= position; the view is inserted before that child. Example:
                // with tags [0, 2, 4], adding 1 scans index 0 only (0 < 1), keeps index 1 and
                // gives [0, 1, 2, 4]. With tags [0, 3], adding 2 stops at index 1 (3 >= 2) and
                // gives [0, 2, 3].
                var insertIndex = position
                for (i in 0 until position) {
                    // getChildAt returns null past the last child, so when there are fewer than
                    // position children the extra iterations find nothing.
                    val child: View? = getChildAt(i)
                    val childPosition = child?.getTag(viewIndexTagKey) as? Int
                    if (childPosition != null && childPosition >= position) {
                        insertIndex = i
                        break
                    }
                }

                val logInfo = "childCount=${childCount}, position=$position, realPosition=$insertIndex"
                Logger.debug(logTag, logInfo, true)
                // With tags [0, 3] and position 5, the scan finds nothing and insertIndex stays 5,
                // which is beyond childCount 2. Appending here avoids passing an out-of-range
                // index to addView.
                if (insertIndex >= childCount) {
                    addView(view)
                } else {
                    addView(view, insertIndex)
                }
            }
        }
    }

    // --- Skinning Support ---

    interface SkinUpdateListener {
        fun onSkinUpdated()
    }

    /**
     * Assigning a handler, including null, runs onSkinChanged immediately, so a new handler is
     * applied once without waiting for the next skin change.
     */
    var skinUpdateHandler: SkinUpdateListener? = null
        set(value) {
            field = value
            onSkinChanged()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to attachment and undone in onDetachedFromWindow, so the view is
        // registered for skin callbacks only while it is attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * With no handler set, a skin change does nothing.
     */
    override fun onSkinChanged() {
        // 委托给皮肤监听处理器（如果有）
        skinUpdateHandler?.onSkinUpdated()
    }

    // --- 配置参数 API ---

    /**
     * 将两个数值交给内容区持有者设置边距
     */
    open fun setContentPadding(left: Float, top: Float) {
        // Both values go to the content slot's setMargins, so despite the method name they act as
        // the content view's margins, not as padding of this layout.
        contentHolder.setMargins(left, top)
    }

    /**
     * 将两个数值交给图片持有者设置尺寸
     */
    open fun setImagePadding(left: Float, top: Float) {
        // The two values go to setSize on the image slot, so they act as the image's size rather
        // than as padding.
        imageHolder.setSize(left, top)
    }

    // --- 子视图访问 ---

    open val buttonView: TextView?
        get() = buttonHolder.getTextView()

    /**
     * Each read queries the slot again instead of caching, and the result may be null.
     */
    open val contentView: TextView?
        get() = contentHolder.getTextView()

    open val imageView: ImageView?
        get() = imageHolder.getImageView()

    open val lottieView: LottieAnimationView?
        get() = imageHolder.getLottieView()

    // --- 按钮区配置 API ---

    /**
     * 设置自定义按钮视图。
     */
    open fun setCustomButtonView(buttonView: TextView) {
        buttonHolder.setTextView(buttonView)
    }

    /**
     * 设置按钮动作回调
     */
    open fun setButtonAction(listener: Function1<View, Unit>) {
        buttonHolder.setClickListener(listener)
    }

    /**
     * 重置按钮的背景。
     */
    open fun setButtonBackground(background: Drawable) {
        buttonHolder.setBackground(background)
    }

    /**
     * 重置按钮的背景（使用资源 ID）。
     */
    open fun setButtonBackground(@DrawableRes backgroundRes: Int) {
        // The drawable is resolved with the button slot's container context, which init set to
        // this view, and then handed to the slot as in the Drawable overload.
        val drawable = buttonHolder.container.context.resources.getDrawable(backgroundRes)
        buttonHolder.setBackground(drawable)
    }

    /**
     * 设置按钮内容的重力对齐方式。
     */
    open fun setButtonGravity(gravity: Int) {
        buttonHolder.setGravity(gravity)
    }

    /**
     * 设置按钮布局参数（完全控制宽/高/权重/间距等）。
     */
    open fun setButtonLayoutParams(layoutParams: LinearLayout.LayoutParams) {
        buttonHolder.setLayoutParams(layoutParams)
    }

    /**
     * 设置按钮文本最大行数。
     */
    open fun setButtonMaxLines(maxLines: Int) {
        buttonHolder.setMaxLines(maxLines)
    }

    /**
     * 设置按钮主文本区域的文本
     */
    open fun setButtonText(text: String) {
        buttonHolder.setText(text)
    }

    /**
     * 设置按钮文本颜色
     */
    open fun setButtonTextColor(@ColorInt color: Int) {
        buttonHolder.setTextColor(color)
    }

    /**
     * 设置按钮文本颜色（色值资源）
     */
    open fun setButtonTextColorRes(@ColorRes colorRes: Int) {
        buttonHolder.setTextColorRes(colorRes)
    }

    /**
     * 设置按钮文本字号（dp 值）
     */
    open fun setButtonTextSizeDp(dpSize: Float) {
        buttonHolder.setTextSize(dpSize)
    }

    /**
     * 设置按钮的上边距。
     */
    open fun setButtonTopMargin(topMargin: Int) {
        buttonHolder.setTopMargin(topMargin)
    }

    // --- 内容区配置 API ---

    /**
     * 设置内容区的文本 / 富文本
     */
    open fun setContent(content: CharSequence) {
        contentHolder.setContent(content)
    }

    /**
     * 设置自定义内容视图。
     */
    open fun setCustomContentView(contentView: TextView) {
        contentHolder.setTextView(contentView)
    }

    /**
     * 设置内容区的动作回调
     */
    open fun setContentAction(listener: Function1<View, Unit>) {
        contentHolder.setClickListener(listener)
    }

    /**
     * 重置内容区的背景。
     */
    open fun setContentBackground(background: Drawable) {
        contentHolder.setBackground(background)
    }

    /**
     * 重置内容区的背景（使用资源 ID）。
     */
    open fun setContentBackground(@DrawableRes backgroundRes: Int) {
        // Uses the same resolution as the button overload, with the content slot's container.
        val drawable = contentHolder.container.context.resources.getDrawable(backgroundRes)
        contentHolder.setBackground(drawable)
    }

    /**
     * 设置内容区重力
     */
    open fun setContentGravity(gravity: Int) {
        contentHolder.setGravity(gravity)
    }

    /**
     * 设置内容视图布局参数（完全控制宽/高/权重/间距等）。
     */
    open fun setContentLayoutParams(layoutParams: LinearLayout.LayoutParams) {
        contentHolder.setLayoutParams(layoutParams)
    }

    /**
     * 设置内容区文本最大行数
     */
    open fun setContentMaxLines(maxLines: Int) {
        contentHolder.setMaxLines(maxLines)
    }

    /**
     * 设置内容区文本颜色
     */
    open fun setContentTextColor(@ColorInt color: Int) {
        contentHolder.setTextColor(color)
    }

    /**
     * 设置内容区文本颜色（色值资源）
     */
    open fun setContentTextColorRes(@ColorRes colorRes: Int) {
        contentHolder.setTextColorRes(colorRes)
    }

    /**
     * 设置内容区文本字号（dp 值）
     */
    open fun setContentTextSizeDp(dpSize: Float) {
        contentHolder.setTextSize(dpSize)
    }

    /**
     * 设置自定义图标视图。
     */
    open fun setCustomImageView(imageView: ImageView) {
        imageHolder.setImageView(imageView)
    }

    /**
     * 设置自定义 LottieAnimationView
     */
    open fun setCustomLottieView(lottieView: LottieAnimationView) {
        imageHolder.setLottieView(lottieView)
    }

    /**
     * 设置默认图片 Drawable。
     */
    open fun setDefaultImageDrawable(drawable: Drawable) {
        imageHolder.setPlaceholder(drawable)
    }

    /**
     * 设置默认图片的资源 ID。
     */
    open fun setDefaultImageResource(@DrawableRes resId: Int) {
        // Resolved the same way as the background overloads, then stored through the image slot's
        // setPlaceholder.
        val drawable = imageHolder.container.context.resources.getDrawable(resId)
        imageHolder.setPlaceholder(drawable)
    }

    /**
     * 设置图标动作回调
     */
    open fun setImageAction(listener: Function1<View, Unit>) {
        imageHolder.setClickListener(listener)
    }

    /**
     * 设置图标 Drawable（类似 setImageBitmap / setImageDrawable）。
     */
    open fun setImageDrawable(drawable: Drawable) {
        imageHolder.setImageDrawable(drawable)
    }

    /**
     * 设置图标视图布局参数（完全控制宽/高/间距等）。
     */
    open fun setImageLayoutParams(layoutParams: LinearLayout.LayoutParams) {
        imageHolder.setLayoutParams(layoutParams)
    }

    /**
     * 设置图标图片
     */
    open fun setImageResource(@DrawableRes resId: Int) {
        imageHolder.setImageResource(resId)
    }

    /**
     * 通过 URL 加载图标图片
     */
    open fun setImageUrl(imageUrl: String) {
        imageHolder.setImageUrl(imageUrl)
    }

    /**
     * 从 asset 路径加载 Lottie 动画
     */
    open fun setLottieAssetPath(path: String) {
        // Both Lottie sources go to the same image slot that supplies the imageView and lottieView
        // getters.
        imageHolder.setAnimationPath(path)
    }

    /**
     * 通过 URL 加载 Lottie 动画
     */
    open fun setLottieUrl(lottieUrl: String) {
        imageHolder.setAnimationUrl(lottieUrl)
    }
}

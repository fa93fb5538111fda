/*
 * Builds one horizontal chip made of an icon, a title and a small corner badge, and styles it from
 * an AiToolItem together with an AiToolStyle. bind is the single entry point. It sets the title
 * and the selection-dependent stroke background, then loads the icon from a local drawable or
 * through Glide into an AiToolIconTarget, and tints it. After that it colours the title with a
 * solid colour or a gradient, applies the enabled state and decides whether the badge shows. The
 * item, config and iconTarget fields carry state between bind, updateTextColor and onSizeChanged.
 * onSizeChanged redraws the gradient because the gradient's span depends on the title's width.
 */
package com.alrivik.chat_native.input.brarelor.aitool.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.chat.aitool.AiToolStyle
import aitool.AppBarOffsetListener

import com.bumptech.glide.Glide
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.ui.resource.ResourceUtil

import fv2.KeyValueStore

import util.DimenUtil

import app.chat.util.hide
import app.chat.util.show

class AiToolItemView(context: Context) : LinearLayout(context) {

    // ===== 属性配置 =====
    val iconView: ImageView
    private val titleView: TextView
    private val cornerView: TextView
    /**
     * Default icon edge in pixels (14dp). It is used for the initial layout and whenever the item
     * gives no positive iconWidth or iconHeight.
     */
    private val iconSize: Int

    // ===== 状态缓存 =====
    var item: AiToolItem? = null
    /**
     * Glide target of the latest icon load. The next bind clears it before starting a new load, so
     * a late result from an earlier bind cannot overwrite the new icon.
     */
    private var iconTarget: AiToolIconTarget? = null

    // ===== 样式配置 =====
    var config: AiToolStyle


    init {
        // LinearLayout 设置为水平排列并居中
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // 使用 DimenUtil 预缓存尺寸
        iconSize = DimenUtil.dp(14f)

        // Default style so config is usable before the first bind replaces it.
        config = AiToolStyle()

        // 图标视图
        iconView = ImageView(context).apply {
            id = View.generateViewId()
        }

        // 标题视图
        titleView = TextView(context).apply {
            id = View.generateViewId()
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        }

        // 角标视图（"新"标记）
        cornerView = TextView(context).apply {
            id = View.generateViewId()
            // Default badge text, replaced by item.cornerText when the item supplies one.
            text = "新"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            gravity = Gravity.CENTER
            setPadding(DimenUtil.dp(4f), 0, DimenUtil.dp(4f), 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Font variation settings need API 26. Older devices keep the default weight.
                setFontVariationSettings("'wght' 600")
            }
        }

        // 添加到视图层级
        addView(iconView, LayoutParams(iconSize, iconSize).apply {
            // The icon starts at 14dp square. AiToolIconTarget later overwrites these layout
            // params with the item's own size.
            gravity = Gravity.CENTER_VERTICAL
        })
        addView(
            titleView,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = DimenUtil.dp(5f)
                gravity = Gravity.CENTER_VERTICAL
            })
        addView(cornerView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtil.dp(4f)
        })
    }

    /**
     * 绑定工具项数据和样式
     */
    fun bind(item: AiToolItem, config: AiToolStyle) {
        // A null title shows as empty text, so a reused view never keeps the previous item's
        // title.
        titleView.text = item.title ?: ""
        this.config = config
        this.item = item

        this.item?.let { toolItem ->
            val bgColor = if (toolItem.isSelected) {
                this.config.activeBgColor
            } else {
                this.config.bgColor
            }

            // Selected items get an iconColor stroke on an activeBgColor fill. Unselected items
            // get a borderColor stroke on a bgColor fill. The stroke is always 1dp wide.
            background = ResourceUtil.createStrokeBackground(
                ResourceUtil.getColor(
                    if (toolItem.isSelected) {
                        this.config.iconColor
                    } else {
                        this.config.borderColor
                    },
                ),
                DimenUtil.dp(1f),
                ResourceUtil.getColor(bgColor),
                this.config.paddingEnd
            )
        }

        // Icon work is skipped when the context is a destroyed Activity, because Glide refuses to
        // start loads for one.
        if (context !is Activity || !(context as Activity).isDestroyed) {
            this.item?.let {
                // A night asset counts only in night mode and only when its name or URL is
                // non-empty.
                val useDarkUrl = ResourceUtil.isNightMode() && !it.iconNight.isNullOrEmpty()
                val useDarkRes = ResourceUtil.isNightMode() && !it.iconResNight.isNullOrEmpty()

                // The night URL is chosen whenever either night asset exists. Otherwise the day
                // URL is used.
                val iconUrl = if (useDarkUrl || useDarkRes) {
                    it.iconNight
                } else {
                    it.icon
                }
                val iconRes = if (useDarkRes) {
                    it.iconResNight
                } else {
                    it.iconRes
                }
                // Example: iconWidth 20 gives dp(20). An iconWidth of 0 or less falls back to the
                // 14dp default.
                val iconWidth = if (it.iconWidth > 0) DimenUtil.dp(it.iconWidth.toFloat()) else iconSize
                val iconHeight = if (it.iconHeight > 0) DimenUtil.dp(it.iconHeight.toFloat()) else iconSize
                val target = AiToolIconTarget(this, iconWidth, iconHeight)
                // Cancels the previous load before replacing the target, so only one request per
                // view stays active.
                iconTarget?.let { old -> Glide.with(context).clear(old) }
                iconTarget = target
                // A named local drawable wins. The URL is loaded only when that name resolves to
                // no drawable.
                if (!TextUtils.isEmpty(iconRes)) {
                    val drawable = ResourceUtil.getDrawable(iconRes)
                    if (drawable != null) {
                        iconView.setImageDrawable(drawable)
                    } else {
                        Glide.with(context).asBitmap().load(iconUrl).into(target)
                    }
                } else {
                    // With no resource name, the URL is loaded into the target, which sizes the
                    // icon when the bitmap arrives.
                    Glide.with(context).asBitmap().load(iconUrl).placeholder(ResourceUtil.getDrawable(iconRes)).into(target)
                }
                // 处理选中状态下的图片颜色
                if (it.isSelected) {
                    // Prefers the night selected drawable in night mode, then the day selected
                    // drawable. If neither is usable, the icon is tinted with buttonColor instead.
                    val selectedDrawable = when {
                        ResourceUtil.isNightMode() && !it.iconResNightSelected.isNullOrEmpty() -> it.iconResNightSelected
                        !it.iconResSelected.isNullOrEmpty() -> it.iconResSelected
                        else -> null
                    }
                    val drawable = selectedDrawable?.let { ResourceUtil.getDrawable(it) }
                    if (drawable != null) {
                        iconView.setImageDrawable(drawable)
                        iconView.clearColorFilter()
                    } else {
                        // 没有选中图标，使用颜色过滤
                        iconView.setColorFilter(ResourceUtil.getColor(this.config.buttonColor))
                    }
                } else {
                    // 非选中状态，根据是否有专用图标决定是否染色
                    val shouldColorize = ResourceUtil.isNightMode() && !useDarkUrl && !useDarkRes

                    if (shouldColorize) {
                        // 夜间模式且无专用图标，染白
                        iconView.setColorFilter(Color.WHITE)
                    } else {
                        // 其他情况不染色（日间模式或已有专用图标）
                        iconView.clearColorFilter()
                    }
                }
            }
        }
        // 设置文本颜色（支持渐变）
        updateTextColor()

        // 标题使用常规字重
        if (this.config.cornerShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The regular weight is applied only when the style enables cornerShown, and only on
            // API 26 and above.
            titleView.setFontVariationSettings("'wght' 400") // 常规字重
        }
        // Only an explicit isEnable of false dims the chip to 30% and blocks clicks. A null item
        // counts as enabled.
        if (this.item?.isEnable == false) {
            alpha = 0.3f
            isClickable = false
        } else {
            alpha = 1.0f
            isClickable = true
        }
        // Horizontal padding is reset to 12dp on each side on every bind.
        setPadding(DimenUtil.dp(12f), 0, DimenUtil.dp(12f), 0)
        val newItem = this.item
        // The badge appears only when the item asks for it and the KeyValueStore flag under its
        // cornerKey is still false.
        if (newItem != null && newItem.isShowCorner && !isCornerShown()) {
            cornerView.show()
            this.item?.let {
                it.cornerText?.let { cornerText ->
                    cornerView.text = cornerText
                }
            }
            // 解析失败时 parseColorSafely 返回 Color.WHITE，此时使用默认色
            val cornerViewTextColor = ResourceUtil.getColor("Quark_Blue")
            // Picks the item's night or day badge text colour for the current mode. A missing
            // colour, an unparsable one, or one that equals white falls back to Quark_Blue. For
            // example, "#FF0000" is used as given, while "#FFFFFF" or "red1" both give Quark_Blue.
            val nightCornerViewTextColor = if (ResourceUtil.isNightMode()) {
                this.item?.cornerTextNightColor?.let { nightColor ->
                    parseColorSafely(nightColor)
                }?.takeIf { it != Color.WHITE } ?: cornerViewTextColor
            } else {
                this.item?.cornerTextColor?.let { lightColor ->
                    parseColorSafely(lightColor)
                }?.takeIf { it != Color.WHITE } ?: cornerViewTextColor
            }
            cornerView.setTextColor(nightCornerViewTextColor)
            // Same rule for the badge background, with Quark_Blue_Light as the fallback.
            val cornerViewTextBackgroundColor = ResourceUtil.getColor("Quark_Blue_Light")
            val nightCornerViewTextBackgroundColor = if (ResourceUtil.isNightMode()) {
                this.item?.cornerTextNightBgColor?.let { nightColor ->
                    parseColorSafely(nightColor)
                }?.takeIf { it != Color.WHITE } ?: cornerViewTextBackgroundColor
            } else {
                this.item?.cornerTextBgColor?.let { lightColor ->
                    parseColorSafely(lightColor)
                }?.takeIf { it != Color.WHITE } ?: cornerViewTextBackgroundColor
            }
            // Badge background has 4dp radii on all four corners.
            cornerView.background = ResourceUtil.createRoundedBackground(
                DimenUtil.dp(4f),
                DimenUtil.dp(4f),
                DimenUtil.dp(4f),
                DimenUtil.dp(4f),
                nightCornerViewTextBackgroundColor
            )
        } else {
            // Hidden whenever the item asks for no badge or the badge was already recorded as
            // shown.
            cornerView.hide()
        }
    }

    /**
     * 读取角标是否已展示过
     */
    private fun isCornerShown(): Boolean {
        // Reads the flag under item.cornerKey, defaulting to false.
        return KeyValueStore.getBoolean(item?.cornerKey, false)
    }

    /**
     * 更新文本颜色
     */
    private fun updateTextColor() {
        // The outer fallback runs only when the item or its textGradientColors is null. The inner
        // branches end in Unit, so they never trigger it.
        item?.textGradientColors.let { colors ->
            colors?.let {
                // The parser turns the raw string into gradient data and returns the colour list
                // for the current day or night mode.
                val parser = AppBarOffsetListener.page
                val data = parser.parseGradient(colors)
                val colorList = parser.getColors(data, ResourceUtil.isNightMode())
                if (colorList.isNotEmpty()) {
                    val enableGradient = if (ResourceUtil.isNightMode()) {
                        data.nightEnabled()
                    } else {
                        data.dayEnabled()
                    }
                    // 如果是渐变且有两个颜色
                    if (enableGradient && colorList.size >= 2) {
                        // 应用渐变色
                        val startColor = parseColorSafely(colorList[0])
                        val endColor = parseColorSafely(colorList[1])
                        // Posted so the title has been laid out and has a real width when the
                        // gradient is built. Only the first two colours are used.
                        post {
                            applyGradientText(titleView, startColor, endColor)
                        }
                    } else {
                        // For a single colour or a disabled gradient, the first colour is used.
                        // Clearing the shader removes any gradient left from an earlier bind.
                        titleView.setTextColor(parseColorSafely(colorList[0]))
                        titleView.paint.shader = null
                        titleView.invalidate()
                    }
                } else {
                    // An empty colour list is treated like no gradient data and uses the style
                    // colours.
                    applyDefaultTextColor()
                }
            }
        } ?: run {
            applyDefaultTextColor()
        }
    }

    /**
     * 尺寸变化时更新渐变
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reruns only when a previously non-zero width actually changes. The first layout, where
        // oldw is 0, is already handled by the posted gradient.
        if (oldw != 0 && oldw != w) {
            updateTextColor()
        }
    }

    /**
     * 应用默认文本颜色
     */
    private fun applyDefaultTextColor() {
        try {
            // Selected titles use buttonColor and others use textColor. If a lookup throws, the
            // error is logged and the title keeps its previous colour.
            val textColor = if (item?.isSelected == true) {
                ResourceUtil.getColor(config.buttonColor)
            } else {
                ResourceUtil.getColor(config.textColor)
            }
            titleView.setTextColor(textColor)
            titleView.paint.shader = null
            titleView.invalidate()
        } catch (e: Exception) {
            ULog.e("AiToolItemView", "applyDefaultTextColor ${e.message}")
        }
    }

    companion object {
        /**
         * 应用渐变文本颜色
         */
        private fun applyGradientText(textView: TextView, startColor: Int, endColor: Int) {
            // The gradient runs horizontally from x=0 to the title's current width. CLAMP keeps
            // the end colour beyond that width.
            val textWidth = textView.width.toFloat()
            textView.setTextColor(ResourceUtil.getColor("Default_Black100"))
            val gradient = LinearGradient(
                0f, 0f, textWidth, 0f,
                intArrayOf(startColor, endColor),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )

            // While a shader is set on the paint, the shader supplies the drawn text colours
            // rather than the text colour set above.
            textView.paint.shader = gradient
            textView.invalidate()
        }
    }

    /**
     * Safe color parsing with exception handling
     */
    private fun parseColorSafely(colorString: String): Int {
        // Returns white on failure, which the badge colour code treats as "use the default".
        return try {
            Color.parseColor(colorString)
        } catch (t: Throwable) {
            ULog.e("AiToolItemView", "parseColor ${t.message}")
            Color.WHITE
        }
    }
}

/*
 * Builds a playback-speed menu: a titled grid of preset speed cells with a custom cell at the end,
 * then a rounded card holding long-press speed options and a forward-step row. render rebuilds the
 * grid from the device's maximum speed and the current speed. applyTheme recolors the fixed views
 * and then calls render so the grid picks up the new colors. Grid clicks go out through
 * onSpeedSelected and onCustomSelected. Long-press option clicks go to the MorePanelController
 * that bind creates. The forward-step row posts an open event to the page store, and release tears
 * down what bind set up.
 */
package com.alrivik.feature.player.ui.playspeed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.controller.MorePanelController
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.feature.player.ui.panel.LifecycleMirror
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import background.RoundedBackgroundFactory
import util.FontUtils
import functional.Callback2
import player.event.VideoPlayerListener
import di.EffectEvents
import deviceconfig.ColorResources
import stat.StatReporter
import textstyle.TextStyleHelper
import java.util.Locale

/**
 * 菜单底板只负责渲染，点击后通过回调或 MorePanelController 意图分发。
 */
class PlaySpeedMenuView(context: Context) : LinearLayout(context), VideoPlayerListener {

    /**
     * Created in bind from the parent lifecycle. Its lifecycle drives the controller, and release
     * destroys it.
     */
    private var panel: LifecycleMirror? = null
    /**
     * Null before bind and after release. Long-press option clicks reach it through a safe call,
     * so they do nothing while unbound.
     */
    private var morePanelController: MorePanelController? = null
    /**
     * Keeps the showCustomHint value of the last render, so the re-render in applyTheme keeps the
     * hint state.
     */
    private var lastSelectionFlag: Boolean = false

    /**
     * Holds the grid rows. render empties and refills it on every call.
     */
    private val cellContainer = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Pairs only the long-press speed options with their labels, not the grid cells. setPlaySpeed
     * and applyTheme walk this list to mark and color the selected option.
     */
    private val speedItems = mutableListOf<Pair<PlaySpeed, TextView>>()
    /**
     * Separators between long-press options, kept here so applyTheme can recolor them.
     */
    private val dividers = mutableListOf<View>()
    var onSpeedSelected: Callback2<PlaySpeed, Unit>? = null
    var onCustomSelected: (() -> Unit)? = null
    var beforeOpenStep: (() -> Unit)? = null
    /**
     * The last speed passed to render. applyTheme re-renders with it after a theme change.
     */
    private var currentSpeed = PlaySpeed.SPEED_100

    /**
     * Read by createCell and the color helpers. Only THEME_DARK gives the dark palette; any other
     * value gives the light one.
     */
    private var themeStyle = THEME_DARK
    private var themeBackgroundColor = DEFAULT_DARK_MENU_BACKGROUND
    private val selectSpeedTitle = createTextView(R.string.cloud_oblenex_select_speed, 13f)
    private val otherSettingsText = createTextView(R.string.cloud_oblenex_speed_other_settings, 13f)
    private val contentLayout = LinearLayout(context).apply { orientation = VERTICAL }
    private val longPressSpeedTitle = createTextView(R.string.video_setting_itme_longclick_speed_title, 13f)
    private val forwardStepLabel = createTextView(R.string.cloud_oblenex_speed_forward_step, 13f)
    private val forwardStepTip = createTextView(R.string.cloud_oblenex_speed_forward_step_tip, 10f)
    /**
     * Holds the step text that setProgress fills in.
     */
    private val forwardStepValue = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(10f))
    }
    private val arrowIcon = ImageView(context)
    private val forwardStepRow = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Builds the fixed layout from top to bottom: title, grid container, second title, then the
     * card with the long-press row and the forward-step row. The grid itself stays empty until
     * render runs.
     */
    init {
        orientation = VERTICAL
        setPadding(DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f))
        // 1. 最外层：播放速度标题
        addView(selectSpeedTitle, LayoutParams(
            LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(18f)
        ).apply { bottomMargin = DimenUtils.dpToPx(8f) })
        // 2. 速度网格
        addView(cellContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // 3. 其他设置标题
        addView(otherSettingsText, LayoutParams(
            LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(18f)
        ).apply {
            topMargin = DimenUtils.dpToPx(20f)
            bottomMargin = DimenUtils.dpToPx(12f)
        })
        // 其他设置背景卡片容纳长按倍速与快进步进
        contentLayout.setPadding(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(16f), 0)
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // 长按默认倍速：按平台能力展示
        contentLayout.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(longPressSpeedTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // When this system boolean is set, four long-press options are offered; otherwise only
            // SPEED_200 is offered.
            val platformMax = if (ColorResources.getSystemBoolean("ro.global.feature.play_speed_10x"))
                listOf(PlaySpeed.SPEED_200, PlaySpeed.SPEED_300, PlaySpeed.SPEED_400, PlaySpeed.SPEED_500)
            else
                listOf(PlaySpeed.SPEED_200)
            // Index 0 gets no divider, so n options get n−1 dividers; four options give three.
            platformMax.forEachIndexed { index, speed ->
                if (index > 0) {
                    // 档位之间的分隔线
                    dividers += View(context).also {
                        addView(it, LayoutParams(DimenUtils.dpToPx(1f), DimenUtils.dpToPx(12f)))
                    }
                }
                TextView(context).apply {
                    // One decimal followed by a lowercased suffix, so a value of 1.5 shows as
                    // 1.5x, unlike the uppercase X on the grid cells.
                    text = formatSpeed(speed).lowercase(Locale.US)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(10f))
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        // Unlike grid cells, these clicks go as an intent to the controller rather
                        // than through the callbacks. They are dropped while no controller is
                        // bound.
                        morePanelController?.handleIntent(
                            EffectEvents.SpeedSelected(speed)
                        )
                    }
                }.also {
                    speedItems.add(speed to it)
                    addView(it, LayoutParams(DimenUtils.dpToPx(38f), LayoutParams.MATCH_PARENT))
                }
            }
        }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50f)))

        // 快进步进：左侧说明，右侧当前值与箭头，整行可点击
        forwardStepRow.addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            addView(forwardStepLabel)
            addView(forwardStepTip.apply { typeface = android.graphics.Typeface.DEFAULT },
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    topMargin = DimenUtils.dpToPx(2f)
                })
        }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        forwardStepRow.addView(forwardStepValue, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ))
        forwardStepRow.addView(arrowIcon, LayoutParams(
            DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f)
        ).apply { leftMargin = DimenUtils.dpToPx(2f) })
        contentLayout.addView(forwardStepRow, LayoutParams(
            LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(64f)
        ))
        // Runs last so every view already exists. It colors them and, through render, fills the
        // grid for the first time.
        applyTheme(THEME_DARK)
    }

    /**
     * Rebuilds the whole grid from scratch on each call. When showCustomHint is omitted, the flag
     * from the previous call is reused.
     */
    fun render(speed: PlaySpeed, showCustomHint: Boolean = lastSelectionFlag) {
        currentSpeed = speed
        lastSelectionFlag = showCustomHint
        cellContainer.removeAllViews()
        // The device maximum picks the preset list: at least SPEED_500's value gives eight
        // presets, at least SPEED_300's gives seven, and anything lower gives five.
        val max = ColorResources.getMaxPlaySpeed()
        val speeds = when {
            max >= PlaySpeed.SPEED_500.value -> arrayOf(PlaySpeed.SPEED_080, PlaySpeed.SPEED_100, PlaySpeed.SPEED_120, PlaySpeed.SPEED_150, PlaySpeed.SPEED_200, PlaySpeed.SPEED_250, PlaySpeed.SPEED_300, PlaySpeed.SPEED_500)
            max >= PlaySpeed.SPEED_300.value -> arrayOf(PlaySpeed.SPEED_080, PlaySpeed.SPEED_100, PlaySpeed.SPEED_120, PlaySpeed.SPEED_150, PlaySpeed.SPEED_200, PlaySpeed.SPEED_250, PlaySpeed.SPEED_300)
            else -> arrayOf(PlaySpeed.SPEED_080, PlaySpeed.SPEED_100, PlaySpeed.SPEED_120, PlaySpeed.SPEED_150, PlaySpeed.SPEED_200)
        }
        // True when the speed equals no preset by value. In that case the custom cell shows that
        // speed and is drawn as selected.
        val customSpeedActive = speeds.none { it.value == speed.value }

        // 网格：预置档位 + 末尾自定义格。当前为非预置值时自定义格高亮并显示数值
        val cells = speeds.map { preset ->
            createCell(
                formatSpeed(preset),
                preset.value == speed.value,
                showCustomHint && PlaySpeedUtils.isCustomSpeed(preset)
            ).also { cell ->
                cell.setOnClickListener {
                    onSpeedSelected?.invoke(preset)
                }
            }
        }
        // The custom cell always comes last. When active, its label is the speed with the custom
        // string as a subtitle; otherwise it shows just the custom string. Clicking it calls
        // onCustomSelected, never onSpeedSelected.
        val customCell = createCell(
            if (customSpeedActive) formatSpeed(speed) else ResourceUtil.getString(R.string.cloud_oblenex_speed_custom),
            customSpeedActive,
            showCustomHint,
            subtitle = if (customSpeedActive) ResourceUtil.getString(R.string.cloud_oblenex_speed_custom) else null
        ).also { cell -> cell.setOnClickListener { onCustomSelected?.invoke() } }
        (cells + customCell).chunked(3).forEachIndexed { index, row ->
            cellContainer.addView(LinearLayout(context).apply {
                // Every row has three equal-weight slots, and a short last row is padded with
                // empty views so cell widths stay equal. Eight presets plus custom make three full
                // rows. Seven presets plus custom make rows of 3, 3 and 2 with one filler. Five
                // presets plus custom make two rows.
                repeat(3) { col ->
                    row.getOrElse(col) { View(context) }.let {
                        addView(it, LayoutParams(0, DimenUtils.dpToPx(48f), 1f).apply {
                            // The gap follows only the first two columns, so the third cell sits
                            // flush with the right edge.
                            if (col < 2) rightMargin = DimenUtils.dpToPx(12f)
                        })
                    }
                }
            }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(48f)).apply {
                // Every row after the first gets a 10dp gap above it.
                if (index > 0) topMargin = DimenUtils.dpToPx(10f)
            })
        }
    }

    /**
     * A positive value shows the formatted seconds string. Zero or a negative value shows the
     * close string instead.
     */
    override fun setProgress(seconds: Int) {
        forwardStepValue.text = if (seconds > 0) {
            context.getString(R.string.cloud_oblenex_speed_step_seconds, seconds)
        } else {
            ResourceUtil.getString(R.string.close)
        }
    }

    /**
     * GONE takes the row out of layout, so the card shrinks to just the long-press row.
     */
    fun setForwardStepVisible(visible: Boolean) {
        forwardStepRow.visibility = if (visible) VISIBLE else GONE
    }

    fun bind(
        parentLifecycle: Lifecycle,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        // Releasing first destroys any earlier mirror and controller, so binding twice never
        // leaves two of them alive.
        release()
        // The controller runs on the mirror's lifecycle, which comes from parentLifecycle, and
        // receives this view as its last argument.
        panel = LifecycleMirror(parentLifecycle).also { child ->
            morePanelController = MorePanelController(
                LifecycleAgent(child.lifecycle),
                itemStore,
                pageStore,
                this
            )
        }
        // 同步长按倍速与快进步进的当前值
        setPlaySpeed(pageStore.stateFlow.value.longPressPlaySpeed)
        // Both values are read once from the store's current state; this view does not collect the
        // flow itself.
        setProgress(pageStore.stateFlow.value.forwardStepValue)
        // On click, the stat is reported only when fromStores returns non-null. Then
        // beforeOpenStep runs, and the open event is posted last.
        forwardStepRow.setOnClickListener {
            // 进入步进选择前先上报 step 打开
            fromStores(pageStore, itemStore)?.let {
                StatReporter.UtReporter.report(VideoToolStat.videotoolStepLength, KmpVideoUtStatHelper.buildBaseParams(it))
            }
            beforeOpenStep?.invoke()
            pageStore.postEffect(VideoEvent.OpenEvent)
        }
    }

    /**
     * Matches by value, not identity. When no option matches, every option is drawn unselected in
     * the muted color.
     */
    override fun setPlaySpeed(playSpeed: PlaySpeed) {
        speedItems.forEach { (speed, view) ->
            view.isSelected = speed.value == playSpeed.value
            view.setTextColor(if (view.isSelected) primaryTextColor(themeStyle) else mutedTextColor(themeStyle))
        }
    }

    /**
     * The default background follows the style: DEFAULT_DARK_MENU_BACKGROUND for dark, and a fixed
     * light value for any other style.
     */
    fun applyTheme(
        style: Int,
        backgroundColor: Int = if (style == THEME_DARK) DEFAULT_DARK_MENU_BACKGROUND else 0xFFF8F8F8.toInt()
    ) {
        // Both fields must be set before render runs, because createCell reads them for the cell
        // fill, stroke and mark.
        themeStyle = style
        themeBackgroundColor = backgroundColor
        contentLayout.background = RoundedBackgroundFactory.create(backgroundColor, 8f)
        listOf(selectSpeedTitle, otherSettingsText, longPressSpeedTitle, forwardStepLabel).forEach {
            it.setTextColor(primaryTextColor(style))
        }
        // 次级文案与箭头跟随主题
        val muted = mutedTextColor(style)
        listOf(forwardStepTip, forwardStepValue).forEach { it.setTextColor(muted) }
        // The arrow uses the same muted color as the step value beside it.
        arrowIcon.setImageDrawable(ResourceUtil.getTintedDrawable("cloud_oblenex_arrow.svg", muted, 320))
        dividers.forEach { it.setBackgroundColor(dividerColor(style)) }
        speedItems.forEach { (_, view) ->
            view.setTextColor(if (view.isSelected) primaryTextColor(style) else muted)
        }
        // 速度格颜色/边框依赖主题
        render(currentSpeed)
    }

    /**
     * Builds one grid cell filled with themeBackgroundColor, so cells match the card. When active
     * is true, the cell is marked selected and gets a 1dp stroke plus a bottom-right check image.
     */
    private fun createCell(text: String, active: Boolean, showCustomHint: Boolean, subtitle: String? = null): FrameLayout {
        // 选中格：描边 + 右下角选中标记（深浅色资源不同）
        return FrameLayout(context).apply {
            isSelected = active
            background = GradientDrawable().apply {
                cornerRadius = ResourceUtil.convertDpToPixel(8f)
                setColor(themeBackgroundColor)
                if (active) setStroke(
                    DimenUtils.dpToPx(1f),
                    if (themeStyle == THEME_DARK) 0x4DFFFFFF else 0xFF0D53FF.toInt()
                )
            }
            addView(TextView(context).apply {
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12f))
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setTextColor(primaryTextColor(themeStyle))
                // Cells with a subtitle drop font padding and use weight 600 so the label fits its
                // 18dp slot.
                if (subtitle != null) {
                    setIncludeFontPadding(false)
                    FontUtils.setFontWeight(this, 600)
                }
                if (showCustomHint) TextStyleHelper.applyStyle(this, true)
            }.let { label ->
                if (subtitle == null) label else LinearLayout(context).apply {
                    // With a subtitle, the stack is 18dp label, 2dp gap and 14dp subtitle, 34dp in
                    // total, centered in the 48dp cell.
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER
                    addView(label, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(18f)))
                    addView(TextView(context).apply {
                        this.text = subtitle
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(10f))
                        typeface = android.graphics.Typeface.DEFAULT
                        setIncludeFontPadding(false)
                        gravity = Gravity.CENTER
                        setTextColor(mutedTextColor(themeStyle))
                    }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(14f)).apply {
                        topMargin = DimenUtils.dpToPx(2f)
                    })
                }
            }, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            if (active) {
                // 标记尺寸：深色 16 / 浅色 18
                val size = DimenUtils.dpToPx(if (themeStyle == THEME_DARK) 16f else 18f)
                addView(ImageView(context).apply {
                    setImageDrawable(
                        if (themeStyle == THEME_DARK) {
                            ResourceUtil.getDrawableByName("cloud_oblenex_av_option_selected.png", 320)
                        } else {
                            ResourceUtil.getDrawableById(R.drawable.cloud_oblenex_selected_icon_day)
                        }
                    )
                }, FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.RIGHT))
            }
        }
    }

    /**
     * Uses one decimal and a fixed US locale, so the separator is always a dot whatever the device
     * locale; 1.5 becomes 1.5X.
     */
    private fun formatSpeed(speed: PlaySpeed): String {
        return String.format(Locale.US, "%.1fX", speed.value)
    }

    /**
     * Shared factory for the fixed labels: the size is in dp converted to pixels, with a medium
     * sans-serif face and no font padding.
     */
    private fun createTextView(textRes: Int, textSize: Float): TextView {
        return TextView(context).apply {
            setText(textRes)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(textSize))
            typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)
            gravity = Gravity.CENTER_VERTICAL
            includeFontPadding = false
        }
    }

    /**
     * Detaching drops the controller and mirror. After reattaching, bind must run again before the
     * long-press options or the forward-step row respond.
     */
    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    fun release() {
        // 只清理当前面板产生的入口，解绑后不再接收底板点击。
        forwardStepRow.setOnClickListener(null)
        morePanelController = null
        // Safe to call repeatedly; once panel is null, later calls skip the destroy.
        panel?.destroy()
        panel = null
    }

    /**
     * Primary color for titles and selected items; any style other than THEME_DARK gets the light
     * value.
     */
    private fun primaryTextColor(style: Int): Int =
        if (style == THEME_DARK) 0xFFFFFFFF.toInt() else 0xFF222222.toInt()

    /**
     * Muted color for the tip, the step value, the arrow, unselected options and subtitles.
     */
    private fun mutedTextColor(style: Int): Int =
        if (style == THEME_DARK) 0x80FFFFFF.toInt() else 0xFF999999.toInt()

    /**
     * Divider color, used only for the separators between long-press options.
     */
    private fun dividerColor(style: Int): Int =
        if (style == THEME_DARK) 0x1AFFFFFF else 0x1A000000

    companion object {
        /**
         * The only style value treated as dark; applyTheme and the color helpers compare against
         * it.
         */
        private const val THEME_DARK = 1
        private const val DEFAULT_DARK_MENU_BACKGROUND = 0x1AFFFFFF
    }
}

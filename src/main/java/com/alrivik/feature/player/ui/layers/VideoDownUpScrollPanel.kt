/*
 * Builds, in code, a settings panel for vertical swipes with a title and two tappable option rows,
 * and keeps the row highlight in step with the chosen way. The init block only creates and lays
 * out the views; bindTexts later fills in text, sizes, colours and click handlers. A tap on a row
 * highlights it at once and sends a ChangeDownUpScrollWay intent to panelController. Because the
 * panel registers itself with the controller as its ScrollWayListener, a way reported back through
 * onScrollWayChanged is shown through the same highlightOption path. Theme colours are read from
 * themeType, which the base panel provides.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.CustomGesturePanelController
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.alrivik.base.system.ScreenHelper
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import gesture.ScrollWayListener
import gestureintent.GestureSettingIntent

/**
 * The panel is also the ScrollWayListener that panelController reports the current vertical-swipe
 * way to.
 */
class VideoDownUpScrollPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractVideoPanel(context), ScrollWayListener {

    /**
     * The controller gets a LifecycleAgent wrapping this panel's lifecycle plus both stores, and
     * `this` so it can call onScrollWayChanged.
     */
    private val panelController = CustomGesturePanelController(
        LifecycleAgent(lifecycle),
        itemStore,
        pageStore,
        this
    )

    private val titleText: TextView
    private val brightnessLayout: ConstraintLayout
    private val brightnessText: TextView
    private val brightnessIcon: ImageView
    private val volumeLayout: ConstraintLayout
    private val volumeText: TextView
    private val portraitOnlyText: TextView
    private val volumeIcon: ImageView

    init {
        val main = ConstraintLayout(context)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The 40 px-converted bottom padding, with no top padding, keeps the last row clear of the
        // panel's bottom edge, while the title's own top padding gives the space above.
        main.setPadding(
            DimenUtils.toPx(20.0f),
            0,
            DimenUtils.toPx(20.0f),
            DimenUtils.toPx(40.0f)
        )
        addView(main, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Every child gets a generated id before it is added, because the constraints below
        // (topToBottom = titleText.id, startToEnd = volumeText.id) refer to siblings by id and
        // would not resolve without one.
        titleText = TextView(context).apply { id = View.generateViewId() }
        brightnessLayout = ConstraintLayout(context).apply { id = View.generateViewId() }
        brightnessText = TextView(context).apply { id = View.generateViewId() }
        volumeLayout = ConstraintLayout(context).apply { id = View.generateViewId() }
        volumeText = TextView(context).apply { id = View.generateViewId() }
        portraitOnlyText = TextView(context).apply { id = View.generateViewId() }
        brightnessIcon = ImageView(context).apply { id = View.generateViewId() }
        volumeIcon = ImageView(context).apply { id = View.generateViewId() }

        main.addView(
            titleText,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }.also { titleText.setPadding(0, DimenUtils.toPx(30.0f), 0, 0) }
        )

        // The brightness row is full width and chained under the title with a 20 top margin. The
        // volume row is then chained under this row, so the order is title, brightness row, volume
        // row.
        main.addView(
            brightnessLayout,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = titleText.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = DimenUtils.toPx(20.0f)
            }
        )

        brightnessLayout.addView(
            brightnessText,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }.also {
                brightnessText.setPadding(
                    DimenUtils.toPx(12.0f),
                    DimenUtils.toPx(11.0f),
                    0,
                    DimenUtils.toPx(11.0f)
                )
            }
        )

        // The 18 x 18 icon sits at the bottom-end corner of the row. It holds no image until
        // highlightOption sets the selected icon on whichever row is chosen.
        brightnessLayout.addView(
            brightnessIcon,
            ConstraintLayout.LayoutParams(
                DimenUtils.toPx(18.0f),
                DimenUtils.toPx(18.0f)
            ).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        // Same shape as the brightness row, but with a 12 top margin.
        main.addView(
            volumeLayout,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = brightnessLayout.id
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = DimenUtils.toPx(12.0f)
            }
        )

        volumeLayout.addView(
            volumeText,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }.also {
                volumeText.setPadding(
                    DimenUtils.toPx(12.0f),
                    DimenUtils.toPx(11.0f),
                    0,
                    DimenUtils.toPx(11.0f)
                )
            }
        )

        volumeLayout.addView(
            volumeIcon,
            ConstraintLayout.LayoutParams(
                DimenUtils.toPx(18.0f),
                DimenUtils.toPx(18.0f)
            ).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )

        // The small badge follows volumeText through startToEnd. Its gap is leftMargin, not a
        // start margin, so in right-to-left layouts the 4 px gap stays on the left side.
        volumeLayout.addView(
            portraitOnlyText,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = volumeText.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftMargin = DimenUtils.toPx(4.0f)
            }.also {
                portraitOnlyText.setPadding(
                    DimenUtils.toPx(2.0f),
                    DimenUtils.toPx(2.0f),
                    DimenUtils.toPx(2.0f),
                    DimenUtils.toPx(2.0f)
                )
            }
        )
    }

    /**
     * Text sizes are passed in raw pixels (COMPLEX_UNIT_PX) from ResourceUtil.scaledTextSize.
     * onThemeChanged runs afterwards so that colours apply to the freshly bound views. Nothing
     * here picks an initial highlight: both rows stay without a selected background until a tap or
     * onScrollWayChanged arrives.
     */
    override fun bindTexts() {
        titleText.text = "上下滑动"
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledTextSize(13.0f))
        titleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        brightnessText.text = "左侧上下滑调节亮度，右侧上下滑调节音量"
        brightnessText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledTextSize(12.0f))
        brightnessText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        volumeText.text = "中间上下滑切换视频"
        volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledTextSize(12.0f))
        volumeText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        portraitOnlyText.text = "仅竖屏"
        portraitOnlyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledTextSize(10.0f))

        onThemeChanged()

        // Way 0: side swipes adjust brightness/volume; way 1: middle swipe switches video
        brightnessLayout.setOnClickListener {
            // The row is highlighted before the intent is sent, so the tap shows right away even
            // if the controller never calls back.
            highlightOption(brightnessLayout)
            panelController.handleIntent(GestureSettingIntent.ChangeDownUpScrollWay(DownUpScrollWay.VolumeLight.value))
        }

        volumeLayout.setOnClickListener {
            highlightOption(volumeLayout)
            panelController.handleIntent(GestureSettingIntent.ChangeDownUpScrollWay(DownUpScrollWay.ChangeVideo.value))
        }
    }

    /**
     * When shown from the bottom, the panel spans the full width. Otherwise its width is the
     * smaller of the device width and a share of the device height, e.g. width 1080 and height
     * 2400 on a normal screen gives min(1080, 1440) = 1080, while a large screen with width 2560
     * and height 1600 gives min(2560, 800) = 800.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val size = ScreenHelper.screenInfo
            size.deviceWidth.coerceAtMost((size.deviceHeight * if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6).toInt())
        }
    }

    /**
     * A bottom sheet wraps its content; a side panel takes the full height.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Only text colours and the badge background are set here. The row backgrounds and icons come
     * from highlightOption and keep their old theme colours until it runs again.
     */
    override fun onThemeChanged() {
        val textColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        titleText.setTextColor(textColor)
        brightnessText.setTextColor(textColor)
        volumeText.setTextColor(textColor)

        // themeType 1 selects one palette and every other value selects the second. The stroke
        // colour is used only as the badge's text colour; the badge drawable itself gets a fill
        // and corner radius but no stroke.
        val bg = Color.parseColor(if (themeType == 1) "#4DFFFFFF" else "#0D0D53FF")
        val stroke = Color.parseColor(if (themeType == 1) "#FFFFFFFF" else "#FF0D53FF")
        portraitOnlyText.setTextColor(stroke)
        portraitOnlyText.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bg)
            cornerRadius = DimenUtils.toPx(4.0f).toFloat()
        }
    }

    /**
     * Only VolumeLight's value selects the brightness row. Any other integer, including unknown
     * ones, falls through to the volume row.
     */
    override fun onScrollWayChanged(way: Int) {
        highlightOption(
            if (way == DownUpScrollWay.VolumeLight.value) brightnessLayout else volumeLayout
        )
    }

    /**
     * Exactly one of the two rows ends up selected: it gets the stroked background and the
     * selected icon, while the other row gets the plain background and an empty icon.
     */
    private fun highlightOption(target: ConstraintLayout) {
        val selectedColor = ThemeBackgrounds.getItemColor(themeType, true)
        val normalColor = ThemeBackgrounds.getItemColor(themeType, false)

        // New drawables are built on each call from the current themeType, so the highlight
        // matches the theme that is active at the time of the call.
        val selectedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(selectedColor)
            setStroke(
                DimenUtils.toPx(1.0f),
                if (themeType == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt()
            )
            cornerRadius = DimenUtils.toPx(8.0f).toFloat()
        }

        val normalDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(normalColor)
            cornerRadius = DimenUtils.toPx(8.0f).toFloat()
        }

        // Any target other than brightnessLayout is treated as the volume row.
        if (target == brightnessLayout) {
            brightnessLayout.background = selectedDrawable
            volumeLayout.background = normalDrawable
            brightnessIcon.setImageDrawable(ThemeBackgrounds.getSelectedIcon(themeType))
            // A resource id of 0 leaves the ImageView with no drawable, which hides the icon on
            // the row that is not selected.
            volumeIcon.setImageResource(0)
        } else {
            brightnessLayout.background = normalDrawable
            volumeLayout.background = selectedDrawable
            brightnessIcon.setImageResource(0)
            volumeIcon.setImageDrawable(ThemeBackgrounds.getSelectedIcon(themeType))
        }
    }
}

/*
 * Builds a chat title bar whose layout depends on the chat view style and on a TitleBarConfig
 * taken from a TitleBarVModel. bindVM creates every child view once, wires their listeners,
 * applies theme colours and stores the config. It then starts two lifecycle-bound collectors on
 * the view model's state: one for visibility and one for the speech icon. onThemeChanged reuses
 * the stored config, so theming only works after bindVM has run.
 */
package com.alrivik.chat_native.titlebar.view

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import viewutil.showIf
import com.bririlin.browser.R
import com.alrivik.chat_native.switchmodel.QCMainTitleBarLogo
import com.alrivik.chat_native.titlebar.TitleBarConfig
import com.alrivik.chat_native.titlebar.TitleBarVModel
import com.alrivik.chat_native.window.ChatViewStyle
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.ui.ViewHelper
import kotlinx.coroutines.flow.distinctUntilChanged
import util.DimenUtil

/**
 * A FrameLayout holding the start icon, a centred title or logo, and an end group of icons. It
 * implements ThemeAware so colours can be reapplied when the theme changes.
 */
class SimpleTitleBar constructor(
    context: Context,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val style: ChatViewStyle,
) : FrameLayout(context), ThemeAware {
    /**
     * Created only outside the home tab style, and only when the config has a logoIcon.
     */
    private var iconView: ImageView? = null
    /**
     * Created only when the config has no title but has a mainLogo.
     */
    private var logoView: QCMainTitleBarLogo? = null
    private var titleText: TextView? = null
    private var historyIcon: ImageView? = null
    /**
     * Created in both styles, so TTS updates always have a target once bindVM has run.
     */
    private var voiceIcon: ImageView? = null
    private var newChatIcon: ImageView? = null
    @JvmField
    internal var viewModel: TitleBarVModel? = null
    /**
     * Null until bindVM finishes, which makes onThemeChanged a no-op before binding.
     */
    private var currentState: TitleBarConfig? = null

    /**
     * Reads colours through ResourceUtil on every call, so calling it again after a theme switch
     * picks up the new values. The start icon is tinted only when iconColor is set; otherwise its
     * drawable keeps its own colours.
     */
    private fun applyTheme(config: TitleBarConfig) {
        config.iconColor?.let {
            iconView?.drawable?.setTint(ResourceUtil.getColor(it))
        }
        titleText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        historyIcon?.drawable?.setTint(ResourceUtil.getColor("Icon_Black"))
        newChatIcon?.drawable?.setTint(ResourceUtil.getColor("Icon_Black"))
        tintVoiceIcon()
        setBackgroundColor(ResourceUtil.getColor(config.backgroundColor))
        logoView?.onThemeChanged()
    }

    /**
     * Kept separate because updateTTSDrawable swaps in a fresh, untinted drawable and has to tint
     * it again.
     */
    private fun tintVoiceIcon() {
        voiceIcon?.drawable?.setTint(ResourceUtil.getColor("Icon_Black"))
    }

    /**
     * Each call adds another set of child views and launches more collectors, so the bar expects a
     * single bind. Views are built first, then listeners, then the theme, then the state
     * collectors.
     */
    fun bindVM(vm: TitleBarVModel) {
        this.viewModel = vm
        val config = vm.getConfig()
        // The home tab puts the voice icon at the start, so the logo icon is skipped there to keep
        // that slot free.
        if (!isHomeTabStyle()) {
            config.logoIcon?.let { logo ->
                val iconView =
                    ImageView(context).also { this.iconView = it }
                iconView.id = View.generateViewId()
                iconView.setImageDrawable(logo)
                val lp =
                    LayoutParams(
                        DimenUtil.dp(24f),
                        DimenUtil.dp(24f),
                    )
                lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                lp.marginStart = DimenUtil.dp(20)
                addView(iconView, lp)
            }
        }

        // A title takes priority: when the title is non-empty, mainLogo is ignored even if it is
        // set.
        if (!config.title.isNullOrEmpty()) {
            val title =
                TextView(context).also {
                    this.titleText = it
                }
            title.id = generateViewId()
            title.text = config.title
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            title.setTextColor(ResourceUtil.getColor("Text_Black"))
            title.textSize = 16f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                title.setFontVariationSettings("'wght' 600")
            }
            // The gravity and text limits set below still apply, because lp is the same object the
            // view keeps and layout runs later. Together they cap the title at one line of about
            // 12 ems, ending in an ellipsis.
            addView(titleText, lp)
            lp.gravity = Gravity.CENTER
            titleText?.maxEms = 12
            titleText?.ellipsize = TextUtils.TruncateAt.END
            titleText?.maxLines = 1
        } else if (config.mainLogo != null) {
            logoView =
                QCMainTitleBarLogo(context).also {
                    this.logoView = it
                }
            logoView?.id = generateViewId()
            // The height is fixed at 50dp, unlike the 24dp icons, and the logo is centred in the
            // bar.
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(50))
            lp.gravity = Gravity.CENTER
            addView(logoView, lp)
            logoView?.playIntro()
        }
        val endLayout = LinearLayout(context)
        endLayout.orientation = LinearLayout.HORIZONTAL
        // In the home tab style the voice icon goes straight into this FrameLayout at the start
        // edge. History and new chat share the end group. In the other style, voice and the
        // optional history icon share the end group instead.
        if (isHomeTabStyle()) {
            // 左侧展示静音/关闭语音播放
            voiceIcon =
                ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_closevoice))
                    val lp = LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
                    lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    lp.marginStart = DimenUtil.dp(16f)
                    addView(imageView, lp)
                    ViewHelper.expandTouchArea(
                        imageView,
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                    )
                }

            // 右侧展示历史记录/新对话
            historyIcon =
                ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_history_home_tab))
                    val lp = LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
                    // This 16dp gap separates history from new chat. The last icon gets no margin,
                    // because the group itself supplies the edge margin.
                    lp.marginEnd = DimenUtil.dp(16f)
                    endLayout.addView(imageView, lp)
                    ViewHelper.expandTouchArea(
                        imageView,
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                    )
                }

            newChatIcon =
                ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_new_chat_home_tab))
                    val lp = LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
                    endLayout.addView(imageView, lp)
                    ViewHelper.expandTouchArea(
                        imageView,
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                    )
                }
        } else {
            // 关闭语音
            voiceIcon =
                ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_closevoice))
                    val lp = LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
                    // This starting value is overwritten right away by updateVoiceIconMargin, in
                    // both branches below.
                    lp.marginEnd = DimenUtil.dp(18)
                    endLayout.addView(imageView, lp)
                    ViewHelper.expandTouchArea(
                        imageView,
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                        DimenUtil.dp(8f),
                    )
                }

            // 历史记录
            if (config.showHistoryMenu) {
                historyIcon =
                    ImageView(context).also { imageView ->
                        imageView.id = View.generateViewId()
                        imageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_history_menu_home))
                        val lp = LayoutParams(DimenUtil.dp(24f), DimenUtil.dp(24f))
                        endLayout.addView(imageView, lp)
                        // Runs after the voice icon is already in endLayout, so its layoutParams
                        // are those the LinearLayout holds.
                        updateVoiceIconMargin(true)
                    }
            } else {
                updateVoiceIconMargin(false)
            }
        }
        // The end group wraps its icons, sits 20dp from the end edge and is vertically centred.
        val endIconLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        endIconLp.marginEnd = DimenUtil.dp(20)
        endIconLp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        addView(endLayout, endIconLp)

        // 点击事件
        iconView?.setOnClickListener(TitleBarFirstClickHandler(this))
        logoView?.setOnLongClickListener { onLogoLongClick(this, it) }
        historyIcon?.setOnClickListener(HistoryClickListener(this))
        voiceIcon?.setOnClickListener(TitleBarThirdClickHandler(this))
        newChatIcon?.setOnClickListener(TitleBarSecondClickHandler(this))
        // 拦截标题栏自身的点击
        setOnClickListener { }

        // Applying the theme before saving currentState means a later onThemeChanged repeats
        // exactly this colouring.
        applyTheme(config)
        currentState = config

        // 根据状态显示或隐藏标题栏
        lifecycleScope.launchWhenStarted {
            vm.state.distinctUntilChanged { old, new ->
                old.isShow == new.isShow
            }.collect { new ->
                showIf(this@SimpleTitleBar) { new.isShow }
            }
        }
        // A separate collector that reacts only to changes in isTtsPlaying. A change in visibility
        // alone does not swap the drawable.
        lifecycleScope.launchWhenStarted {
            vm.state.distinctUntilChanged { old, new ->
                old.endIconState.isTtsPlaying() == new.endIconState.isTtsPlaying()
            }.collect { new ->
                updateTTSDrawable(new.endIconState.isTtsPlaying())
            }
        }
    }

    /**
     * The icon is picked from the playing flag: playing shows the sound icon, otherwise the
     * close-voice icon.
     */
    private fun updateTTSDrawable(isPlaying: Boolean) {
        if (isPlaying) {
            voiceIcon?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_sound))
        } else {
            voiceIcon?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_chat_closevoice))
        }
        tintVoiceIcon()
    }

    /**
     * When history is present, an 18dp gap separates voice from history. When it is absent, the
     * margin is 0, so voice sits against the group's 20dp end margin. Nothing changes if the
     * params are not LinearLayout params.
     */
    private fun updateVoiceIconMargin(hasHistory: Boolean) {
        if (hasHistory) {
            // 语音的位置
            (
                voiceIcon?.layoutParams as? LinearLayout.LayoutParams
            )?.let { params ->
                params.setMarginEnd(DimenUtil.dp(18))
            }
        } else {
            (voiceIcon?.layoutParams as? LinearLayout.LayoutParams)?.setMarginEnd(0)
        }
        // Assigning the same params back makes the view pick up the changed margin.
        voiceIcon?.layoutParams?.let { voiceIcon?.layoutParams = it }
    }

    fun isHomeTabStyle(): Boolean {
        return style == ChatViewStyle.HOME_TAB
    }

    /**
     * These values are read from resources once, when the companion object is first initialised.
     */
    companion object {
        val TITLE_BAR_HEIGHT = ResourceUtil.getDimen(R.dimen.chat_title_bar_height).toInt()
        val UN_LOGIN_TITLE_BAR_HEIGHT = ResourceUtil.getDimen(R.dimen.chat_un_login_title_bar_height).toInt()
        val LOGO_SIZE = DimenUtil.dp(35)
        val ICON_SIZE = DimenUtil.dp(24)

        /** The sizes, under the name Java callers read. */
        @JvmField val SIZES = Sizes()

        fun getTitleBarHeight(): Int = TITLE_BAR_HEIGHT

        fun getUnLoginTitleBarHeight(): Int = UN_LOGIN_TITLE_BAR_HEIGHT
    }

    /**
     * An instance wrapper that returns the same companion value, reached by Java code through
     * SIZES.
     */
    class Sizes {
        fun getTitleBarHeight(): Int = TITLE_BAR_HEIGHT
    }

    /**
     * Reapplies colours from the config stored at bind time. It does nothing before bindVM.
     */
    override fun onThemeChanged() {
        currentState?.let {
            applyTheme(it)
        }
    }

    /**
     * Returns true, consuming the long press, only when a view model is bound and its
     * onBackPressed returns true. In every other case it returns false.
     */
    private fun onLogoLongClick(
        view: SimpleTitleBar,
        it: View?,
    ): Boolean {
        return view.viewModel?.onBackPressed() == true
    }
}

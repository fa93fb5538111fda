/*
 * Builds a translate tool panel for the chat input: a title bar above a row holding a
 * source-language button, an arrow icon and a target-language button. Tapping a language button
 * opens a TranslateOptionPopup anchored to it, and the popup's choice comes back through
 * onOptionSelected. That choice updates the property, the button label and a per-uid
 * SharedPreferences entry in the "ChatTranslateData" file, then reports the click.
 * setStartBtnContent and setEndBtnContent let outside code preset the languages from either the
 * Android labels or the iOS codes.
 */
package com.alrivik.chat_native.input.tools.translate

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.account2.AccountServiceImpl
import app.chat.report.ChatInputReporter
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import anim.ResetHeightHost
import util.DimenUtil

/**
 * AI 翻译工具视图：标题栏 + 源语言/目标语言选择按钮，
 * 语言通过弹窗选择，并按用户 uid 持久化到本地。
 */
class AITranslateView(
    context: Context,
    val inputReport: ChatInputReporter,
    val titleBarCloseListener: ToolCallback,
) : LinearLayout(context), OptionSelectListener, ResetHeightHost.ResetHeightCallback,
    ThemeAware {

    companion object {
        /**
         * Display labels that are also the stored values; START_LANGUAGE adds the "自动检测"
         * auto-detect entry, which END_LANGUAGE lacks.
         */
        private val START_LANGUAGE = listOf("自动检测", "中文", "英文")
        private val END_LANGUAGE = listOf("中文", "英文")

        // ios code
        private val IOS_START_LANGUAGE = listOf("auto", "chinese", "english")
        private val IOS_END_LANGUAGE = listOf("chinese", "english")
    }

    private lateinit var titleBarView: AITitleBarView
    internal lateinit var startBtn: TranslateButton
    internal lateinit var targetBtn: TranslateButton
    private lateinit var arrowBtn: ImageView
    /**
     * Property initializers run before the init block, so both languages are read from preferences
     * before the buttons are built with them.
     */
    var startLanguage: String = getStartBtnContent()
        private set
    var targetLanguage: String = getTargetBtnContent()
        private set
    private var popupWindow: TranslateOptionPopup? = null

    init {
        orientation = VERTICAL


        // The title bar is added first, so it sits above the button row in this vertical layout.
        run {
            titleBarView = AITitleBarView(context, TranslateCloseHandler(this))

            addView(
                titleBarView,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
            titleBarView.show(
                "翻译",
                ResourceUtil.getDrawable("ai_chat_translate_icon_v2.png")
            )
        }

        /**
         * buttons container
         */
        run {
            val layout = LinearLayout(context).apply {
                orientation = HORIZONTAL
            }
            addView(
                layout,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
            layout.setPadding(
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f),
                DimenUtil.dpToPx(16f)
            )
            //start button
            run {
                startBtn = TranslateButton(context, startLanguage)
                layout.addView(
                    startBtn,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        DimenUtil.dpToPx(32f)
                    ).apply {
                        rightMargin = DimenUtil.dpToPx(16f)
                    }
                )
            }
            // arrow icon
            run {

                arrowBtn = ImageView(context).apply {
                    setImageDrawable(
                        ResourceUtil.getDrawable("ai_chat_translate_to_icon.png")
                    )
                }

                layout.addView(
                    arrowBtn,
                    LayoutParams(
                        DimenUtil.dpToPx(24f),
                        DimenUtil.dpToPx(24f)
                    ).apply {
                        rightMargin = DimenUtil.dpToPx(16f)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                )
            }
            // target button
            run {
                // Re-reads the stored target language before the target button is created, so the
                // button label and the property hold the same value.
                targetLanguage = getTargetBtnContent()
                targetBtn = TranslateButton(context, targetLanguage)
                layout.addView(
                    targetBtn,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        DimenUtil.dpToPx(32f)
                    )
                )
            }
        }

        // click listeners
        run {
            // Listeners are attached only after both buttons exist, because both click handlers
            // touch startBtn and targetBtn.
            startBtn.setOnClickListener { onStartClick(it) }
            targetBtn.setOnClickListener { onTargetClick(it) }
        }

        // Must stay last in init, since onThemeChanged reads every lateinit view; calling it
        // earlier would throw UninitializedPropertyAccessException.
        onThemeChanged()
    }

    private fun getStartBtnContent(): String {
        // The key is the current uid plus "_start_language", so each account keeps its own choice;
        // a missing entry gives "自动检测".
        val sp = SharedPreferencesUtils.getSharedPreferences(context, "ChatTranslateData")
        val cache = sp.getString(
            AccountServiceImpl.instance.uid + "_start_language", "自动检测"
        )
        return cache ?: "自动检测"
    }

    private fun getTargetBtnContent(): String {
        // Same per-uid scheme with "_end_language"; a missing entry gives "中文".
        val sp = SharedPreferencesUtils.getSharedPreferences(context, "ChatTranslateData")
        val cache = sp.getString(
            AccountServiceImpl.instance.uid + "_end_language", "中文"
        )
        return cache ?: "中文"
    }

    /**
     * Updates the property, the button label and the stored value together; apply() writes to disk
     * asynchronously. The value is not checked against START_LANGUAGE.
     */
    fun setStartLanguage(language: String) {
        this.startLanguage = language
        startBtn.setText(language)
        SharedPreferencesUtils.getSharedPreferences(context, "ChatTranslateData")
            .edit()
            .putString(AccountServiceImpl.instance.uid + "_start_language", language)
            .apply()
    }

    fun setTargetLanguage(language: String) {
        this.targetLanguage = language
        targetBtn.setText(language)
        SharedPreferencesUtils.getSharedPreferences(context, "ChatTranslateData")
            .edit()
            .putString(AccountServiceImpl.instance.uid + "_end_language", language)
            .apply()
    }

    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    //对应客户端翻译语言设置列表的反显逻辑
    fun setEndBtnContent(language: String?) {
        if (language == null) return
        var str: String? = null
        //客户端安卓里的语言设置类型
        for (targetLang in END_LANGUAGE) {
            if (targetLang == language) {
                str = targetLang
                break
            }
        }
        if (str == null) {
            //ios 端里的语言设置类型
            var index = -1
            for (i in IOS_END_LANGUAGE.indices) {
                if (IOS_END_LANGUAGE[i] == language) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                // getOrNull keeps a longer iOS list from indexing past the end of END_LANGUAGE;
                // that case returns without a change.
                str = END_LANGUAGE.getOrNull(index)
            }
            if (str == null) return
        }
        setTargetLanguage(str)
    }

    //对应客户端翻译语言设置列表的反显逻辑
    fun setStartBtnContent(language: String?) {
        if (language == null) return
        var str: String? = null
        //客户端安卓里的语言设置类型
        for (startLang in START_LANGUAGE) {
            if (startLang == language) {
                str = startLang
                break
            }
        }
        if (str == null) {
            //ios 端里的语言设置类型
            var index = -1
            for (i in IOS_START_LANGUAGE.indices) {
                if (IOS_START_LANGUAGE[i] == language) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                str = START_LANGUAGE.getOrNull(index)
            }
            if (str == null) return
        }
        setStartLanguage(str)
    }

    private fun showLanguagePopup(
        anchor: View,
        options: List<String>,
        optionType: Int,
        selected: String
    ) {
        // Only one popup exists at a time: the old one is dismissed and replaced before the new
        // one is shown.
        popupWindow?.dismiss()
        // The optionType passed here (0 for source, 1 for target) is handed back in
        // onOptionSelected so the listener knows which side to update.
        popupWindow = TranslateOptionPopup(
            context, options, selected, optionType, this
        )
        popupWindow!!.showAtAnchor(anchor)
    }

    private fun onStartClick(anchor: View) {
        // If the current popup reports a recent dismissal, the click does nothing: no popup opens
        // and neither button's selected state changes.
        if (popupWindow?.isRecentlyDismissed() == true) return
        showLanguagePopup(anchor, START_LANGUAGE, 0, startLanguage)
        // Only the tapped button is highlighted. Nothing in this class deselects it when the popup
        // closes.
        targetBtn.deselect()
        startBtn.select()
    }

    private fun onTargetClick(anchor: View) {
        if (popupWindow?.isRecentlyDismissed() == true) return
        showLanguagePopup(anchor, END_LANGUAGE, 1, targetLanguage)
        startBtn.deselect()
        targetBtn.select()
    }

    /**
     * Any type other than 0 is treated as the target side. The chosen item is saved first and then
     * reported through the matching from or to report call.
     */
    override fun onOptionSelected(optionType: Int, item: String) {
        if (optionType == 0) {
            setStartLanguage(item)
            inputReport.reportFyFromClick(item)
        } else {
            setTargetLanguage(item)
            inputReport.reportFyToClick(item)
        }
    }

    override fun getControlView(): View {
        return this
    }

    override fun getDefaultViewHeight(): Int {
        // Fixed default height of 106dp, converted to pixels, given to the reset-height host.
        return DimenUtil.dpToPx(106f)
    }

    override fun isResetHeight(): Boolean {
        // Uses the ResetHeightCallback interface's own implementation.
        return super<ResetHeightHost.ResetHeightCallback>.isResetHeight()
    }

    /**
     * Each button refreshes itself from its selected flag. The arrow icon keeps its own colors in
     * day mode and is tinted white in any other mode.
     */
    override fun onThemeChanged() {
        startBtn.refreshTheme()
        targetBtn.refreshTheme()
        titleBarView.onThemeChanged()

        if (ResourceUtil.isDayMode()) {
            arrowBtn.clearColorFilter()
        } else {
            arrowBtn.setColorFilter(Color.WHITE)
        }
    }

    val isShowingPopupWindow: Boolean
        get() = popupWindow?.isShowing ?: false

    /**
     * Pill-shaped dropdown button with a label and a small arrow. The selected flag decides which
     * colors refreshTheme and updateIconState apply.
     */
    class TranslateButton(
        context: Context, val initText: String
    ) : LinearLayout(context) {
        private lateinit var textTv: TextView
        private lateinit var iconIv: ImageView
        private var selected = false

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // text view container
            run {
                textTv = TextView(context).apply {
                    text = initText
                    gravity = Gravity.CENTER_VERTICAL
                    // The size uses dip rather than sp, so it stays fixed and does not follow the
                    // system font-size setting.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                    // fontVariationSettings exists only from API 26, so older devices keep the
                    // default weight.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fontVariationSettings = "'wght' 400"
                    }
                }
                addView(
                    textTv,
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT
                    ).also {
                        it.leftMargin = DimenUtil.dpToPx(14f)
                    }
                )
            }
            // icon view container
            run {
                iconIv = ImageView(context).apply {
                    setImageDrawable(ResourceUtil.getDrawable("ai_chat_arrow_down_icon.png"))
                }
                addView(
                    iconIv,
                    LayoutParams(
                        DimenUtil.dpToPx(16f),
                        DimenUtil.dpToPx(16f)
                    ).apply {
                        rightMargin = DimenUtil.dpToPx(10f)
                    }
                )
            }
            // Starts in the unselected grey look; selected is false until select() is called.
            setBg(ResourceUtil.getColor("OnPage_Bg_Grey1"))
        }

        private fun setBg(bgColor: Int) {
            // The same 15dp radius is passed for all four values, giving evenly rounded corners.
            background = ResourceUtil.getRoundCornerDrawable(
                DimenUtil.dpToPx(15f),
                DimenUtil.dpToPx(15f),
                DimenUtil.dpToPx(15f),
                DimenUtil.dpToPx(15f),
                bgColor
            )
        }

        fun select() {
            selected = true
            // In night mode the blue icon tint drops to 5% alpha; in day mode it stays fully
            // opaque. The text uses full Button_Blue in both cases.
            val isDarkMode = ResourceUtil.isNightMode()
            val alpha = if (isDarkMode) 0.05f else 1f
            textTv.setTextColor(ResourceUtil.getColor("Button_Blue"))
            val iconDrawable = ResourceUtil.getDrawable("ai_chat_arrow_up_icon.png")
            // SRC_IN replaces the icon's own colors with the tint and keeps the drawable's alpha
            // shape.
            iconIv.colorFilter = PorterDuffColorFilter(
                ResourceUtil.getColorWithAlpha("Button_Blue", alpha),
                PorterDuff.Mode.SRC_IN
            )
            iconIv.setImageDrawable(iconDrawable)
            // Background switches to Button_Blue at 5% alpha, replacing the grey pill.
            setBg(ResourceUtil.getColorWithAlpha("Button_Blue", 0.05f))
        }

        fun deselect() {
            selected = false
            textTv.setTextColor(ResourceUtil.getColor("Text_Black"))
            iconIv.colorFilter = PorterDuffColorFilter(
                ResourceUtil.getColorWithAlpha("Text_Black", 1f),
                PorterDuff.Mode.SRC_IN
            )
            iconIv.setImageDrawable(ResourceUtil.getDrawable("ai_chat_arrow_down_icon.png"))
            setBg(ResourceUtil.getColor("OnPage_Bg_Grey1"))
        }

        fun setText(text: String) {
            textTv.text = text
        }

        /**
         * Text color follows the selected flag, with the same night-mode alpha rule as select().
         * The background is reset to grey in both states. The icon is tinted white only in night
         * mode; otherwise its current filter is left as is.
         */
        fun refreshTheme() {
            val isDarkMode = ResourceUtil.isNightMode()
            if (selected) {
                val alpha = if (isDarkMode) 0.05f else 1f
                textTv.setTextColor(ResourceUtil.getColorWithAlpha("Button_Blue", alpha))
            } else {
                textTv.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f))
            }
            if (isDarkMode) {
                iconIv.setColorFilter(Color.WHITE)
            }
            setBg(ResourceUtil.getColor("OnPage_Bg_Grey1"))
        }

        /**
         * Retints the icon to blue or black at full alpha based on selected, and always shows the
         * down arrow, including on a selected button.
         */
        fun updateIconState() {
            iconIv.colorFilter = PorterDuffColorFilter(
                ResourceUtil.getColorWithAlpha(if (selected) "Button_Blue" else "Text_Black", 1f),
                PorterDuff.Mode.SRC_IN
            )
            iconIv.setImageDrawable(ResourceUtil.getDrawable("ai_chat_arrow_down_icon.png"))
        }
    }

    /**
     * Lets outside code restore both buttons' down-arrow icons without changing their selected
     * flags or text colors.
     */
    fun refreshButtons() {
        targetBtn.updateIconState()
        startBtn.updateIconState()
    }
}

/*
 * A bottom panel for typing cover text that runs in one of two modes, chosen once by
 * FeatureSwitch.isSimpleInput. One mode is a plain input with a confirm button that hides the soft
 * keyboard. The other is an input board with an emoji page, a keyboard-height watcher and a second
 * confirm button. In both modes, confirming passes the trimmed text to uiCallback, and input is
 * capped at 30 by EmojiLengthFilter and watched by CoverTextWatcher. Skin colours are applied
 * during init, on attach, and through a skin listener registered while the view is attached.
 */
package com.norveza.platform.renlaria.custom

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.renlaria.CoverEditListener
import app.renlaria.CoverTextChangeListener
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.AndroidUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.FeatureSwitch
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.emoji.EmojiIconEditText
import com.norveza.platform.widgets.emoji.EmojiLengthFilter
import com.norveza.platform.widgets.emoji.EmojiSlidePageView
import com.norveza.platform.widgets.inputboard.InputBoardContainerView
import uikit.KeyboardHeightWatcher
import novel.tab.NovelTabInfo

/**
 * The only constructor takes a listener, so the view is built in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class CustomCoverAddTextSecondBottomBox(
    context: Context?,
    callback: CoverTextChangeListener?
) : LinearLayout(context), SkinAware {

    /**
     * The setter is private, but ShowKeyboardAction reads this input through the getter.
     */
    lateinit var textInput: EmojiIconEditText
        private set
    private lateinit var confirmButton: ImageWidget
    private lateinit var contentContainer: View
    @JvmField
    internal var inputContainer: InputBoardContainerView? = null
    @JvmField
    internal var emojiIconView: ImageWidget? = null
    private var emojiInputView: EmojiSlidePageView? = null
    var customCoverStyleChangedListener: CoverEditListener? = null
    private lateinit var styleView: CustomCoverStyleView
    @JvmField
    internal var uiCallback: CoverTextChangeListener? = null
    @JvmField
    internal var hintText = if (FeatureSwitch.isSimpleInput()) "请输入文字" else "点击输入文字"

    init {
        orientation = VERTICAL
        uiCallback = callback
        LayoutInflater.from(context).inflate(R.layout.publish_custom_cover_add_text_second_bottom_box, this)
        contentContainer = findViewById(R.id.content_container)
        textInput = findViewById(R.id.custom_cover_bottom_input_text)
        textInput.hint = hintText

        if (FeatureSwitch.isSimpleInput()) {
            findViewById<View>(R.id.emoji_container).visibility = GONE
            confirmButton = findViewById(R.id.custom_cover_bottom_input_text_button)
            confirmButton.setOnClickListener {
                AndroidUtils.hideSoftInput(this.context, textInput)
                uiCallback?.onTextConfirmed(textInput.text?.toString()?.trim())
            }
        } else {
            // Emoji mode only: 20dp padding on the sides, 16dp on top, none at the bottom.
            contentContainer.setPadding(DpUtils.dpToPx(20f), DpUtils.dpToPx(16f), DpUtils.dpToPx(20f), 0)
            findViewById<View>(R.id.custom_cover_bottom_input_text_button).visibility = GONE
            findViewById<View>(R.id.emoji_container).visibility = VISIBLE
            confirmButton = findViewById(R.id.custom_cover_bottom_input_text_button_2)
            confirmButton.setOnClickListener {
                // Here the input board handles back, where simple mode hides the soft input
                // directly.
                inputContainer?.handleBack()
                uiCallback?.onTextConfirmed(textInput.text?.toString()?.trim())
            }
            emojiIconView = findViewById(R.id.custom_emoji_entry)
            inputContainer = findViewById(R.id.input_board_container)
            emojiIconView?.setOnClickListener {
                textInput.requestFocus()
                // emojiInputView is assigned further down in init, but this lambda reads it only
                // at click time, by which point it is set.
                inputContainer?.showCustomBoard(emojiInputView)
            }
            emojiInputView = EmojiSlidePageView(context).apply {
                loadPages()
            }
            emojiInputView?.setOnItemClickedListener(CustomCoverAddTextEmojiListener(this))
            inputContainer?.setTopView(findViewById(R.id.holder))
            inputContainer?.setEditTextView(textInput)
            inputContainer?.setOnInputBoardActionCallback(BoardStateListener(this))
            // The watcher is only a local; keyboard height changes are reported to
            // KeyboardChangeListener.
            val keyboardWatcher = KeyboardHeightWatcher()
            keyboardWatcher.setActivity(SkinHelper.findActivity(context))
            keyboardWatcher.setKeyboardListener(KeyboardChangeListener(this))
        }

        styleView = findViewById(R.id.custom_cover_bottom_style_select)
        // Replaces any filters set in the layout with one limit of 30, shown with its message when
        // it is hit.
        textInput.filters = arrayOf<InputFilter>(
            EmojiLengthFilter(30, "最多输入30个字哦")
        )
        textInput.addTextChangedListener(CoverTextWatcher(this))
        // Runs last because onSkinChanged touches styleView, contentContainer and confirmButton,
        // and a lateinit read before assignment throws.
        onSkinChanged()
    }

    fun clickConfirm() {
        // Runs whichever confirm listener the mode installed, including the trim and the callback.
        confirmButton.performClick()
    }

    fun initStyleTabs() {
        val tabInfoList = ArrayList<NovelTabInfo>()
        val colorTab = NovelTabInfo()
        colorTab.setTitle("颜色")
        colorTab.setTag("color")
        colorTab.setPage("color")
        tabInfoList.add(colorTab)
        val strokeTab = NovelTabInfo()
        strokeTab.setTitle("描边")
        strokeTab.setTag("stroke")
        strokeTab.setPage("stroke")
        tabInfoList.add(strokeTab)
        // The listener is passed on at this call, so customCoverStyleChangedListener must be set
        // first; later changes to the property don't reach styleView.
        styleView.setStyleChangedListener(customCoverStyleChangedListener)
        styleView.setTabInfoList(tabInfoList)
        onSkinChanged()
    }

    fun hideEditing() {
        // Pages 0 and 1 match the two tabs built in initStyleTabs; a page of any other type is
        // skipped by as?.
        for (i in 0..1) {
            (styleView.getPageAt(i) as? CustomCoverStyleOnePage)?.refreshSelection()
        }
        AndroidUtils.hideSoftInput(context, textInput)
    }

    fun setTitle(title: String?) {
        textInput.setText(title)
        // Moves the cursor after the last character; an empty text gives 0.
        textInput.setSelection(textInput.text?.length ?: 0)
        // A null or empty title makes the callback receive hintText in place of empty text.
        if (!title.isNullOrEmpty()) {
            uiCallback?.onTextChange(title)
        } else {
            uiCallback?.onTextChange(hintText)
        }
    }

    fun syncTitle() {
        // Sends the current text back through setTitle, which resets it, moves the cursor and
        // notifies uiCallback.
        setTitle(textInput.text.toString())
    }

    override fun onSkinChanged() {
        styleView.refreshTheme()
        // Rounds two corners with a 12dp radius and leaves the other two square.
        contentContainer.setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.toPx(context, 12f),
                DensityUtils.toPx(context, 12f),
                0,
                0
            )
        )
        textInput.setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO8),
                DensityUtils.toPx(context, 8f),
                DensityUtils.toPx(context, 8f),
                DensityUtils.toPx(context, 8f),
                DensityUtils.toPx(context, 8f)
            )
        )
        confirmButton.setColorFilter(context.resources.getColor(R.color.CO10))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is undone in onDetachedFromWindow; the onSkinChanged call that follows
        // picks up any skin change made while the view was detached.
        SkinHelper.registerSkinListener(context, this)
        onSkinChanged()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }
}

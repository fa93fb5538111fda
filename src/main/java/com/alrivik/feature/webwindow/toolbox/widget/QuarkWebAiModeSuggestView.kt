/*
 * Builds the AI mode suggestion card in code: a horizontal row with a two-line text column and a
 * pill button, with its texts taken from string resources. The card and the button both forward
 * taps to one listener held in a field. That field is read at tap time, so the listener can be set
 * or cleared after construction. onThemeChanged sets every colour and both backgrounds, and init
 * calls it once so the card starts coloured.
 */
package com.alrivik.feature.webwindow.toolbox.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The card at the top of the web toolbox that suggests the AI mode for the current page: a title,
 * a line under it and a button; a tap anywhere on the card takes the suggestion.
 */
class QuarkWebAiModeSuggestView(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val actionView = TextView(context)
    private var suggestClickListener: ((View) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dpToPx(16f)
        // Only horizontal padding is set; the height comes from the parent's layout params, and
        // the children are centred vertically.
        setPadding(padding, 0, padding, 0)

        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        // Sizes are set in px after dp conversion, so the system font scale does not enlarge them.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(15f).toFloat())
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.text = ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_title)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
        subtitleView.maxLines = 1
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        subtitleView.text = ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_subtitle)
        texts.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val subtitleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        subtitleParams.topMargin = DimenUtil.dpToPx(4f)
        texts.addView(subtitleView, subtitleParams)
        // Width 0 with weight 1 gives the text column all the width the button leaves, so long
        // texts ellipsize rather than push the button out.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        actionView.gravity = Gravity.CENTER
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f).toFloat())
        actionView.text = ResourceUtil.getString(R.string.context_menu_chat)
        val actionPadding = DimenUtil.dpToPx(12f)
        actionView.setPadding(actionPadding, 0, actionPadding, 0)
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30f)))

        setOnClickListener { view -> suggestClickListener?.invoke(view) }
        // The listener gets the tapped view, either the card or actionView; with no listener set,
        // taps do nothing.
        actionView.setOnClickListener { view -> suggestClickListener?.invoke(view) }
        onThemeChanged()
    }

    /** Who takes the suggestion when the card or its button is tapped. */
    fun setOnSuggestClickListener(listener: ((View) -> Unit)?) {
        suggestClickListener = listener
    }

    /** Colours the card for the current theme. */
    fun onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"))
        actionView.setTextColor(ResourceUtil.getColor("default_background_white"))
        val actionBackground = GradientDrawable()
        // A 15dp radius is half the 30dp button height, so the button's ends are fully round.
        actionBackground.cornerRadius = DimenUtil.dpToPx(15f).toFloat()
        actionBackground.setColor(ResourceUtil.getColor("default_purpleblue"))
        actionView.background = actionBackground
        // Each call makes new drawables that replace the old backgrounds rather than recolouring
        // them.
        val background = GradientDrawable()
        background.cornerRadius = DimenUtil.dpToPx(12f).toFloat()
        background.setColor(ResourceUtil.getColor("default_panel_white"))
        this.background = background
    }
}

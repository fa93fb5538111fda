/*
 * Displays one article suggestion row: a search icon, a redirect icon and a title. The layout is
 * inflated straight into this ConstraintLayout, and all three parts are colored grey once at
 * construction. bindData stores the item and asks FuzzyMatcher which title positions match the
 * query. highlightText then paints those characters in a darker color over the grey base.
 */
package com.talvovex.search.sug

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.search.bean.SuggestItem
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import search3.FuzzyMatcher

@SuppressLint("UseCompatLoadingForDrawables")
class SugArticleItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Inflating with this as the root attaches the layout's children to this view, and the
     * returned view is this view itself.
     */
    private val rootView = LayoutInflater.from(context)
        .inflate(
            R.layout.ai_studio_ugc_search_suggest_article_item_layout,
            this
        )

    /**
     * The lazy lookups resolve on first use, which happens in init, so the layout is already
     * inflated by then.
     */
    private val searchIconIv by lazy {
        rootView.findViewById<AppCompatImageView>(R.id.as_search_article_icon_iv)
    }

    private val redirectIconIv by lazy {
        rootView.findViewById<AppCompatImageView>(R.id.as_redirect_article_icon_iv)
    }

    private val titleTv by lazy {
        rootView.findViewById<AppCompatTextView>(R.id.as_search_article_text_tv)
    }

    var data: SuggestItem.ArticleSuggestItem? = null

    init {
        // Makes the row fill the list width, with height set by its content.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        searchIconIv.setImageDrawable(
            MellaZoIconUtil.tint(context.getDrawable(R.drawable.as_search_icon), "Text_Grey2")
        )
        redirectIconIv.setImageDrawable(
            MellaZoIconUtil.tint(context.getDrawable(R.drawable.as_search_redirect_icon), "Text_Grey2")
        )
        titleTv.setTextColor(ColorResolver.getColor("Text_Grey2"))
    }

    fun bindData(
        data: SuggestItem.ArticleSuggestItem,
        query: String
    ) {
        // Stored before the null check, so data holds the item even when it has no title.
        this.data = data

        val title = data.title ?: return

        val matchIndex = FuzzyMatcher.matchIndices(query, title)
        highlightText(
            titleTv,
            title,
            matchIndex,
            ColorResolver.getColor("Icon_Black"),
            ColorResolver.getColor("Text_Grey2")
        )
    }

    // Draws the whole text in the normal color, then recolors each matched character.
    private fun highlightText(
        textView: TextView,
        text: String,
        matchIndex: List<Int>,
        highlightColor: Int,
        colorNormal: Int
    ) {
        if (text.isEmpty()) {
            textView.text = ""
            return
        }
        val spannable = SpannableString(text)
        // Indices outside the text are dropped. For "cat", the list [0, 2, 5, -1] becomes [0, 2].
        val validIndex = matchIndex.filter { it >= 0 && it < text.length }
        // The base color covers the whole text. The highlight spans are added later and take
        // precedence on their characters.
        spannable.setSpan(
            ForegroundColorSpan(colorNormal),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Each index gets a one-character span [index, index + 1), so matched letters are colored
        // one at a time, even when they sit next to each other.
        validIndex.forEach { index ->
            spannable.setSpan(
                ForegroundColorSpan(highlightColor),
                index,
                index + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannable
    }
}

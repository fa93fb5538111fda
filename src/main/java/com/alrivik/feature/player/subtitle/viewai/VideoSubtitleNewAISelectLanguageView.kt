/*
 * Shows a titled list of language codes in a padded ConstraintLayout and lets the user pick one
 * and confirm it. bindData wraps each code in a LanguageItem, builds the SubtitleAdapter on first
 * use, preselects the source language and wires the confirm button to pass the chosen code and
 * display name to the caller. Row taps and selectLanguage both go through the adapter's selection,
 * and the button's fill shows whether a choice was made. Each bind also reports a language-show
 * exposure event.
 */
package com.alrivik.feature.player.subtitle.viewai

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import language.LanguageItem
import statsource.createStatBundle
import subtitlelist.SubtitleAdapter
import ui.StatDispatcher
import util.DimenUtil

class VideoSubtitleNewAISelectLanguageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val theme: Int = 1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button
    private var adapter: SubtitleAdapter<LanguageItem>? = null

    init {
        inflate(context, R.layout.cloud_new_ai_select_language_view, this)
        // Only the horizontal padding is forced to 20dp; top and bottom keep what the layout
        // supplied.
        setPadding(DimenUtil.dpToPxI(20f), paddingTop, DimenUtil.dpToPxI(20f), paddingBottom)
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.reselect_confirm_layout)
        confirmButton = findViewById(R.id.reselect_btn_confirm)
    }

    fun bindData(
        sourceLanguage: String,
        languageList: List<String>,
        title: String,
        onSelect: (String, String) -> Unit,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        titleView.text = title
        val items = languageList.map { LanguageItem(it) }.toMutableList()
        // The adapter is built only on the first bind; later calls keep it and the items it got
        // then, and only reselect and restyle.
        if (adapter == null) {
            adapter = SubtitleAdapter(theme, items, 12f) { selectLanguage(it.code); updateButtonBackground(true) }
                .also { recyclerView.setAdapter(it) }
        }
        // An empty source language skips preselection, so no row is chosen until the user taps
        // one.
        sourceLanguage.takeIf { it.isNotEmpty() }?.let { selectLanguage(it) }
        // The button starts bright whenever a source code was given, even if no listed item
        // matches it.
        updateButtonBackground(sourceLanguage.isNotEmpty())
        confirmButton.setOnClickListener {
            // onSelect fires only for a selection with a non-empty code; a missing display name is
            // passed as an empty string.
            val current = adapter?.selectedItem?.code?.takeIf { it.isNotEmpty() }
            current?.let { onSelect(it, adapter?.selectedItem?.displayName.orEmpty()) }
        }
        createStatBundle(pageStore, itemStore)?.let {
            StatDispatcher.instance.trackExpose(UtEventIds.LANGUAGE_SHOW, KmpVideoUtStatHelper.buildBaseParams(it))
        }
    }

    private fun updateButtonBackground(selected: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Both fills use the same blue; the unselected one only has a lower alpha byte, so the
            // button looks dimmed.
            setColor(if (selected) 0xFF336DFF.toInt() else 0x4B336DFF.toInt())
            cornerRadius = DimenUtil.dpToPxI(8f).toFloat()
        }
        confirmButton.background = drawable
    }

    /**
     * Does nothing before the first bind; otherwise it hands the adapter the first item whose code
     * equals the argument, or null when none matches.
     */
    fun selectLanguage(code: String?) {
        adapter?.select(adapter?.items?.find { code == it.code })
    }
}

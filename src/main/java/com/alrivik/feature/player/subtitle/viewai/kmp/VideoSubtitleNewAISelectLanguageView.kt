/*
 * Shows a panel that lets the user pick a target language for AI subtitles and confirm it. bind
 * sets the title, wraps each language code in a LanguageItem and builds the SubtitleAdapter on the
 * first call only, reusing it on later calls. It then preselects the source language and wires the
 * confirm button to send SelectAILanguage through the subtitle controller. The adapter field is
 * shared by bind, the row callback, selectLanguage and the confirm listener, so selection does
 * nothing until bind has run.
 */
package com.alrivik.feature.player.subtitle.viewai.kmp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import dimen.DimenUtils
import language.LanguageItem
import logging.LogLevel2
import app.folding.LargeScreenHelper
import app.subtitle.intent.SubtitleIntent
import cloud.normerel.ui.SubtitleAdapter

class VideoSubtitleNewAISelectLanguageView(
    context: Context,
    private val subtitleController: SubtitleController,
) : AbstractVideoPanel(context) {

    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button

    /**
     * Null until the first bind; while null, selectLanguage and the confirm listener do nothing.
     */
    private var adapter: SubtitleAdapter<LanguageItem>? = null

    init {
        View.inflate(context, R.layout.cloud_new_ai_select_language_view, this)
        setPadding(
            DimenUtils.dp(20f),
            paddingTop,
            DimenUtils.dp(20f),
            paddingBottom
        )
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.reselect_confirm_layout)
        confirmButton = findViewById(R.id.reselect_btn_confirm)
    }

    /**
     * Only themeType 1 changes the background with isEnabled; other themes keep one background and
     * change only the text color. The style is visual only, because the click listener does its
     * own emptiness check.
     */
    private fun updateButtonStyle(isEnabled: Boolean) {
        val normalColor = if (themeType == 1) {
            if (isEnabled) 0xFF336DFF.toInt() else 0x4B336DFF
        } else {
            0x0D0D53FF
        }
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(normalColor)
            cornerRadius = DimenUtils.dp(8f).toFloat()
        }
        confirmButton.background = bg
        confirmButton.setTextColor(
            Color.parseColor(
                if (themeType == 1) {
                    "#ffffffff"
                } else {
                    if (isEnabled) "#FF0D53FF" else "#0D0D53FF"
                }
            )
        )
    }

    override fun refreshTheme() {
        onThemeChanged()
    }

    fun bind(
        sourceLanguage: String,
        languageList: List<String>,
        title: String,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ) {
        titleView.text = title
        val list = languageList.map { LanguageItem(it) }.toMutableList()
        var a = adapter
        // The adapter is created once and then kept, so later binds reuse it instead of building a
        // new one.
        if (a == null) {
            // A tapped row is selected again by its languageCode through selectLanguage, and the
            // button switches to its enabled style.
            a = SubtitleAdapter(
                themeType,
                list,
                12f
            ) { item ->
                selectLanguage(languageCode = item.languageCode)
                updateButtonStyle(true)
            }
            recyclerView.adapter = a
        }
        adapter = a
        // An empty sourceLanguage means no preselection; otherwise the first item with that code
        // is selected, or null if none matches.
        sourceLanguage.ifEmpty { null }?.let { selectLanguage(languageCode = it) }
        // The enabled style follows only whether sourceLanguage is non-empty, even if that code
        // had no matching item.
        updateButtonStyle(sourceLanguage.isNotEmpty())

        // The listener is replaced on every bind, so it captures the latest sourceLanguage.
        confirmButton.setOnClickListener {
            val selectLanguageCode = adapter?.selectedItem?.languageCode.orEmpty()
            // Without a selection, or with an empty code, no intent is sent.
            if (selectLanguageCode.isNotEmpty()) {
                val selectLanguage = adapter?.selectedItem?.displayName ?: ""
                subtitleController.handleIntent(
                    SubtitleIntent.SelectAILanguage(selectLanguageCode, selectLanguage, sourceLanguage, true)
                )
            }
        }
        KmpVideoUtStatHelper.reportSubtitleStateOnly(
            fromStores(pageStore, itemStore)
        )
    }

    /**
     * Matches on the first item whose code equals languageCode, so a null or unknown code assigns
     * null as the selection.
     */
    fun selectLanguage(languageCode: String?) {
        val selectItem = adapter?.getItems()?.find { it.languageCode == languageCode }
        adapter?.selectedItem = selectItem
    }

    override val canScrollUp: Boolean
        get() {
            // True when the list is not at its top; the value is also logged.
            return recyclerView.canScrollVertically(-1).apply {
                LogLevel2.logger.log("AbstractVideoPanel", "canScrollUp: $this")
            }
        }

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * A bottom panel fills the width; a side panel takes deviceHeight times 0.6 (0.5 on large
     * screens), capped at deviceWidth. For example, height 2400 and width 1080 give min(1080,
     * 1440) = 1080.
     */
    override fun getPanelWidth(): Int {
            val isBottomPanel = (mShowFrom == ShowFrom.Bottom)
            if (isBottomPanel) {
                return ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                val screenInfo = ScreenHelper.screenInfo
                var ratio = 0.6
                if (LargeScreenHelper.isLargeScreen(context)) {
                    ratio = 0.5
                }
                val maxWidth = screenInfo.deviceHeight * ratio
                val minWidth = screenInfo.deviceWidth
                return kotlin.math.min(minWidth, maxWidth.toInt())
            }
        }

    override fun onThemeChanged() {
        super.onThemeChanged()
        val titleColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        titleView.setTextColor(titleColor)
        // Clears the confirm area's background on every theme change.
        confirmLayout.background = null
    }

}

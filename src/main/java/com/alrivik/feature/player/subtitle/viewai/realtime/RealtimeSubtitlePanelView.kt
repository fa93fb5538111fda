/*
 * Shows a panel of AI subtitle language options with a logo, an export tip row and an optional row
 * for reselecting the source language. The init block inflates the layout, caches the views that
 * `render` changes later, and styles the fixed title and tip for the theme. The tip row is always
 * visible and dimmed, and a click on it only calls `onExportUnsupported`. Each `render` call swaps
 * the logo, attaches a new `SubtitleAdapter` and shows or hides the list and the reselect row,
 * forwarding taps on options to `onSelectOption`.
 */
package com.alrivik.feature.player.subtitle.viewai.realtime

import aisubtitle.LanguageOption
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import functional.Callback2
import cloud.normerel.ui.SubtitleAdapter

class RealtimeSubtitlePanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val theme: Int = 1,
    private val onExportUnsupported: () -> Unit = {}
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // These views are assigned once in init after inflation, and `render` reads them on every
    // call.
    private val logoImage: ImageView
    private val subtitleList: RecyclerView
    private val reselectView: View
    private val reselectIcon: ImageView
    private val reselectText: TextView

    init {
        // The layout must be inflated into this view before any `findViewById` below, or those
        // lookups find nothing.
        inflate(context, R.layout.cloud_oblenex_subtitle_panel_ai_subtitle, this)

        logoImage = findViewById<ImageView>(R.id.ic_subtitle_title_logo)
        subtitleList = findViewById<RecyclerView>(R.id.ai_subtitle_list)
        reselectView = findViewById<View>(R.id.source_language_reselect)
        reselectIcon = findViewById<ImageView>(R.id.ic_source_language_reselect)
        reselectText = findViewById<TextView>(R.id.tv_source_language_reselect)

        findViewById<TextView>(R.id.tv_subtitle_ai).setTextColor(
            if (theme == 1) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
        )

        // The tip row is forced visible at 30% opacity whatever `render` is later given.
        val aiTips = findViewById<LinearLayout>(R.id.ll_ai_subtitle_title).also {
            it.isVisible = true
            it.alpha = 0.3f
        }
        val tipsIcon = findViewById<ImageView>(R.id.ic_ai_subtitle_tips)
        tipsIcon.run {
            isVisible = true
            this.setImageDrawable(ResourceUtil.getDrawableByName("ai_subtitle_export.svg"))
        }

        val title = findViewById<TextView>(R.id.tv_ai_subtitle_title)
        title.run {
            isVisible = true
            setTextColor(
                if (theme == 1) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
            )
            text = ResourceUtil.getString(R.string.video_subtitle_ai_export_tips)
        }
        aiTips.setOnClickListener { onExportUnsupported() }
    }

    fun render(
        options: List<LanguageOption>,
        selectedOption: String?,
        isPureVip: Boolean = false,
        sourceLanguageReselectTips: CharSequence? = null,
        onSelectOption: Callback2<LanguageOption, Unit>,
        onReselect: () -> Unit = {},
    ) {
        // The logo depends on `isPureVip` first and then on `theme`, so there are four possible
        // drawables.
        logoImage.setImageDrawable(
            when {
                isPureVip -> ResourceUtil.getDrawable(
                    if (theme == 1) R.drawable.cloud_ai_subtitle_icon_free_limit else R.drawable.cloud_ai_subtitle_icon_free_limit_day
                )
                else -> ResourceUtil.getDrawable(
                    if (theme == 1) R.drawable.cloud_ai_subtitle_member_icon_svip else R.drawable.cloud_ai_subtitle_member_icon_svip_day
                )
            }
        )
        // An empty option list hides the RecyclerView instead of showing an empty list.
        if (options.isNotEmpty()) {
            // A new adapter is built on every call, and taps on an item go straight to
            // `onSelectOption`.
            val adapter = SubtitleAdapter(theme, options, 12f) { onSelectOption.invoke(it) }
            // The preselection matches on language key and the first match wins, so a null or
            // unknown `selectedOption` leaves nothing selected.
            val selectedItem = options.firstOrNull { it.getLanguageKey() == selectedOption }
            if (selectedItem != null) {
                adapter.setSelectedItem(selectedItem)
            }
            subtitleList.run {
                isVisible = true
                // The list is marked fixed size with nested scrolling off, so it does not take
                // scroll gestures from a parent.
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                setAdapter(adapter)
            }
        } else {
            subtitleList.isGone = true
        }
        // The reselect row appears only when the tip text has non-blank content; null, empty or
        // whitespace-only text hides it, and each call replaces the click listener.
        reselectView.run {
            if (!sourceLanguageReselectTips.isNullOrBlank()) {
                isVisible = true
                reselectText.text = sourceLanguageReselectTips
                reselectIcon.setImageDrawable(ResourceUtil.getDrawableByName("ai_subtitle_source_lang_reselect_go.png"))
                setOnClickListener { onReselect() }
            } else {
                isGone = true
            }
        }
    }

}

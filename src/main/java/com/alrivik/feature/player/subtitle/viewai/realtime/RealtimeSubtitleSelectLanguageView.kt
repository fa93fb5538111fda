/*
 * Shows a player panel where the user picks one language and confirms the choice. `render` fills
 * the title and button text and builds an adapter whose taps record the selection and turn the
 * confirm button to its enabled colour. The confirm click reads the adapter's current selection
 * and passes it to `onConfirm`, and it does nothing if no item is selected. The title colour
 * follows `themeType` on theme changes and again on touch idle.
 */
package com.alrivik.feature.player.subtitle.viewai.realtime

import aisubtitle.LanguageOption
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import functional.Callback2
import cloud.normerel.ui.SubtitleAdapter

class RealtimeSubtitleSelectLanguageView(context: Context) : AbstractVideoPanel(context) {
    /**
     * This field stays null until `render` runs; the tap lambda and the confirm listener read it
     * instead of a captured local.
     */
    private var adapter: SubtitleAdapter<LanguageOption>? = null
    private val languageList: RecyclerView
    private val titleView: TextView
    private val confirmButton: Button

    /**
     * From the bottom the panel fills the width; otherwise it is the smaller of device width and a
     * share of device height (0.5 on large screens, else 0.6), e.g. height 2000 and width 1080
     * give min(1080, 1200) = 1080.
     */
    override fun getPanelWidth(): Int = when {
            mShowFrom == ShowFrom.Bottom -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> ScreenHelper.screenInfo.getDeviceWidth().coerceAtMost(
                (ScreenHelper.screenInfo.getDeviceHeight() * if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6).toInt()
            )
        }

    override fun getPanelHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    init {
        inflate(context, R.layout.cloud_new_ai_select_language_view, this)
        // Only horizontal padding is set to 20dp, and the inflated vertical padding is kept.
        setPadding(DimenUtils.dpToPx(20f), paddingTop, DimenUtils.dpToPx(20f), paddingBottom)
        languageList = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        confirmButton = findViewById(R.id.reselect_btn_confirm)
    }

    fun render(
        title: CharSequence,
        languages: List<LanguageOption>,
        subtitleLanguage: String?,
        confirmText: CharSequence = "确认",
        onConfirm: Callback2<LanguageOption, Unit>
    ) {
        titleView.text = title
        confirmButton.text = confirmText

        val selectedItem = languages.firstOrNull { it.getLanguageKey() == subtitleLanguage }
        // The tap callback goes through `this.adapter`, which is assigned on the next statement
        // after `apply`, before any tap can arrive.
        val adapter = SubtitleAdapter(themeType, languages, 12f) { LanguageOption ->
            this.adapter?.setSelectedItem(LanguageOption)
            updateConfirmButton(true)
        }.apply {
            if (selectedItem != null) {
                setSelectedItem(selectedItem)
            }
            languageList.adapter = this
        }

        this.adapter = adapter
        // The button starts in its enabled colour only if a preselected key matched.
        updateConfirmButton(selectedItem != null)

        confirmButton.setOnClickListener {
            this.adapter?.getSelectedItem()?.let { onConfirm.invoke(it) }
        }
    }

    /**
     * This changes only the background colour, not the clickable state: a new rounded 8dp drawable
     * is built each time, opaque when enabled and the same colour at lower alpha when disabled.
     */
    private fun updateConfirmButton(enabled: Boolean){
        confirmButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(
                if (enabled) {
                    0xFF336DFF.toInt()
                } else {
                    0x4B336DFF
                }
            )
            cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        }
    }

    /**
     * This is true when the language list can still scroll toward its top.
     */
    override val canScrollUp: Boolean
        get() = languageList.canScrollVertically(-1)

    override fun onThemeChanged() {
        super.onThemeChanged()

        // 主题适配
        titleView.setTextColor(
            when (themeType) {
                1 -> Color.WHITE
                else -> 0xFF222222.toInt()
            }
        )
    }

    /**
     * Touch idle reapplies the theme colours through `onThemeChanged`.
     */
    override fun onTouchIdle() {
        onThemeChanged()
    }
}

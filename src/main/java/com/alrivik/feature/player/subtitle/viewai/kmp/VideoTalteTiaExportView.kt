/*
 * Shows a panel listing AI subtitle entries so the user can pick one to export. bind sets the
 * title, builds the SubtitleAdapter from the given AiSubtitleInfo list on the first call only, and
 * resets the confirm button to its disabled style. A row tap stores the item as the selection and
 * enables the button style, and confirm sends ExportAISubtitleClick with that item. The adapter
 * field links bind, the row callback and the confirm listener, and the panel reports that it was
 * shown whenever both stores resolve.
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
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import dimen.DimenUtils
import logging.LogLevel2
import app.folding.LargeScreenHelper
import stat.StatReporter
import app.subtitle.intent.SubtitleIntent
import cloud.normerel.ui.SubtitleAdapter

class VideoTalteTiaExportView(
    context: Context,
    private val subtitleController: SubtitleController,
    private val theme: Int = 1,
) : AbstractVideoPanel(context) {

    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button

    /**
     * Null until the first bind, so confirm clicks before then are ignored.
     */
    private var adapter: SubtitleAdapter<AiSubtitleInfo>? = null

    init {
        View.inflate(context, R.layout.cloud_ai_subtitle_export_view, this)
        setPadding(
            DimenUtils.dp(20f),
            paddingTop,
            DimenUtils.dp(20f),
            paddingBottom
        )
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.export_confirm_layout)
        confirmButton = findViewById(R.id.export_btn_confirm)
    }

    /**
     * Only themeType 1 changes the background with isEnabled; other themes keep one background and
     * change only the text color.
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
        languageList: List<AiSubtitleInfo>,
        title: String,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ) {
        titleView.text = title
        var a = adapter
        if (a == null) {
            // The adapter gets the constructor's theme, not the live themeType, and it keeps the
            // list from the first bind because later binds reuse it.
            a = SubtitleAdapter(
                theme,
                languageList,
                12f,
            ) { item ->
                adapter?.selectedItem = item
                updateButtonStyle(true)
            }
            recyclerView.adapter = a
        }
        adapter = a
        // Each bind starts with the disabled style, because no item is preselected here.
        updateButtonStyle(false)

        confirmButton.setOnClickListener {
            // Without a selection the click does nothing.
            val item = adapter?.selectedItem ?: return@setOnClickListener
            subtitleController.handleIntent(SubtitleIntent.ExportAISubtitleClick(item))
        }
        // The stat is sent only when fromStores yields a non-null bundle.
        val storeBundle = fromStores(pageStore, itemStore)
        storeBundle?.let {
            val base = KmpVideoUtStatHelper.buildBaseParams(it)
            StatReporter.UtReporter.report(VideoToolStat.aiSubtitleExportPanel, base)
        }
    }

    override val canScrollUp: Boolean
        get() {
            return recyclerView.canScrollVertically(-1).apply {
                LogLevel2.logger.log("AbstractVideoPanel", "canScrollUp: $this")
            }
        }

    /**
     * A bottom panel wraps its content height; a side panel fills the height.
     */
    override fun getPanelHeight(): Int = if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }

    /**
     * A side panel takes deviceHeight times 0.6 (0.5 on large screens), capped at deviceWidth. For
     * example, height 1600 and width 2560 on a large screen give min(2560, 800) = 800.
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
        // Unlike the language view, this does not clear the confirm area's background.
        val titleColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        titleView.setTextColor(titleColor)
    }
}

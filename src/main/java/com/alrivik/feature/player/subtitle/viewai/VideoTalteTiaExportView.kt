/*
 * Lists AI subtitle entries under a title and lets the user pick one to export. bindData creates
 * the SubtitleAdapter once, resets the confirm button to its dimmed look and wires the button to
 * pass the selected AiSubtitleInfo to onSelect. Tapping a row selects it and switches the button
 * to the solid fill with white text. Showing the view and pressing confirm each send a tracking
 * event, but only when createStatBundle returns a bundle.
 */
package com.alrivik.feature.player.subtitle.viewai

import android.content.Context
import android.graphics.Color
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
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import statsource.createStatBundle
import subtitlelist.SubtitleAdapter
import ui.StatDispatcher
import util.DimenUtil

class VideoTalteTiaExportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val theme: Int = 1
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val titleView: TextView
    private val confirmLayout: View
    private val confirmButton: Button
    private var adapter: SubtitleAdapter<AiSubtitleInfo>? = null

    init {
        inflate(context, R.layout.cloud_ai_subtitle_export_view, this)
        // Only the horizontal padding is forced to 20dp; top and bottom keep what the layout
        // supplied.
        setPadding(DimenUtil.dpToPxI(20f), paddingTop, DimenUtil.dpToPxI(20f), paddingBottom)
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        confirmLayout = findViewById(R.id.export_confirm_layout)
        confirmButton = findViewById(R.id.export_btn_confirm)
    }

    fun bindData(
        languageList: List<AiSubtitleInfo>,
        title: String,
        onSelect: (AiSubtitleInfo) -> Unit,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>
    ) {
        titleView.text = title
        // The list passed on the first bind stays in the adapter; later binds reuse it and only
        // refresh title, button and listeners.
        if (adapter == null) {
            // The tap callback reads the adapter property, which is already assigned by the time
            // any row can be tapped.
            adapter = SubtitleAdapter(theme, languageList, 12f) {
                adapter?.select(it)
                updateButtonBackground(true)
                confirmButton.setTextColor(Color.WHITE)
            }.also { recyclerView.setAdapter(it) }
        }
        // Every bind starts the button dimmed; only a row tap brightens it and turns its text
        // white.
        updateButtonBackground(false)
        confirmButton.setOnClickListener {
            // With no selection nothing is exported, though the click event below is still
            // tracked.
            adapter?.selectedItem?.let(onSelect)
            createStatBundle(pageStore, itemStore)?.let {
                StatDispatcher.instance.trackClick(UtEventIds.EXPORT_CONFIRM_CLICK, KmpVideoUtStatHelper.buildBaseParams(it))
            }
        }
        createStatBundle(pageStore, itemStore)?.let {
            StatDispatcher.instance.trackExpose(UtEventIds.EXPORT_SHOW, KmpVideoUtStatHelper.buildBaseParams(it))
        }
    }

    private fun updateButtonBackground(selected: Boolean) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Same blue in both states; the unselected fill only lowers the alpha byte.
            setColor(if (selected) 0xFF336DFF.toInt() else 0x4B336DFF.toInt())
            cornerRadius = DimenUtil.dpToPxI(8f).toFloat()
        }
        confirmButton.background = drawable
    }
}

package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.subtitle.intent.SubtitleIntent
import cloud.normerel.ui.SubtitleAdapter
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import subtitle.SubtitleNameResolver

/**
 * The section of the subtitle panel that lists the subtitles inside the video (types 1 and 2).
 * Picking one sends a SelectSubtitle intent to the controller, as the external section does.
 * themeType 1 is the dark style.
 */
class VideoSubtitlePanelInlineView(
    context: Context,
    private val controller: SubtitleController,
    private val themeType: Int = 1,
) : FrameLayout(context) {

    /** A row of the list: the subtitle under the name the panel shows for it. */
    private data class Item(val subtitle: SubtitleInfo) : SubtitleDisplayable {
        override val displayName: String
            get() = SubtitleNameResolver.getDisplayName(subtitle).orEmpty()
    }

    private val recyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the list and marks the selected subtitle, matched by fid; a pick is marked at once. */
    fun setSubtitleList(subtitleList: List<SubtitleInfo>, selectedSubtitleInfo: SubtitleInfo?) {
        val items = subtitleList.map { Item(it) }
        lateinit var adapter: SubtitleAdapter<Item>
        adapter = SubtitleAdapter(themeType, items, 12f) { item ->
            adapter.setSelectedItem(item)
            controller.handleIntent(SubtitleIntent.SelectSubtitle(item.subtitle))
        }
        recyclerView.adapter = adapter
        adapter.setSelectedItem(items.firstOrNull { it.subtitle.fid == selectedSubtitleInfo?.fid })
    }
}

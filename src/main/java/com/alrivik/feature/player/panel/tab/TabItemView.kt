/*
 * A base for tab chips: the adapter fills each one with bindData and toggles its highlight with
 * setSelectedState.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo

abstract class TabItemView(context: Context) : FrameLayout(context) {
    abstract fun bindData(info: PanelTabInfo?)
    abstract fun setSelectedState(selected: Boolean)
}

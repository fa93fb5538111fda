/*
 * Refreshes the premium controls whenever a value arrives. The value itself is ignored, so any
 * emission, null included, runs the same steps again.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import cms.CmsConfig
import com.alrivik.feature.clouddrive.member.MemberModel
import kotlinx.coroutines.flow.FlowCollector
import seekbar.SeekBarTheme

internal class VipStateCollector(
    private val bottomBarView: FullBottomControls,
    private val titleBarView: FullTitleControls,
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        // The config flag defaults to true, so the button stays visible unless the config turns it
        // off.
        bottomBarView.sVipButton?.visibility =
            if (CmsConfig.getBoolean("video_player_svip_privilege_entry_enable", true)) View.VISIBLE else View.GONE
        titleBarView.setSVipPlusMask(false)
        bottomBarView.setSVipButton(MemberModel.getInstance().isSuperVip())
        bottomBarView.setSVipPlusMask(false)
        // The seek bar takes whatever theme is current at the time of this emission.
        SeekBarTheme.instance.currentTheme().also(bottomBarView.seekBar::setThemeData)
    }
}

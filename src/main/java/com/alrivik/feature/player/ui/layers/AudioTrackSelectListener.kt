/*
 * Forwards a tapped audio track to the panel, which selects it; the from position and force flag
 * are ignored.
 */
package com.alrivik.feature.player.ui.layers

import audiotrack.AudioTrackAdapter
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

class AudioTrackSelectListener(
    private val panel: VideoAudioTrackPanel,
) : AudioTrackAdapter.OnItemClickListener {

    override fun onAudioTrackSelected(from: Int, track: AudioTrackInfo, force: Boolean) {
        panel.selectAudioTrack(track)
    }
}

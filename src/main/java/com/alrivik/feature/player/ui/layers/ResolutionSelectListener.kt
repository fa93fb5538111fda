/*
 * Stores the resolution whose download button was tapped as the panel's selected resolution; the
 * handler only assigns that field.
 */
package com.alrivik.feature.player.ui.layers

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.player.ui.view.download.VideoDownloadAdapter

class ResolutionSelectListener(
    private val panel: VideoDownloadPanel,
) : VideoDownloadAdapter.OnDownloadBtnListener {

    override fun onDownload(resolution: Resolution) {
        panel.selectedResolution = resolution
    }
}

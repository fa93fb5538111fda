package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import subtitle.ImportedSubtitleStore

// Stores the imported local subtitles for the video currently being played
private fun SubtitleController.saveLocalExternalSubtitles(realImportList: List<VideoImportSubtitleData>) {
    // The fid is read when this runs, so the list goes to whichever item is current then.
    ImportedSubtitleStore.addLocalSubtitles(itemStore.state.value.fid, realImportList)
}

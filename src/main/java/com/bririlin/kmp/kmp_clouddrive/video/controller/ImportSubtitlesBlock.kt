/*
 * Imports the given subtitle entries for the controller's current item file.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import kotlinx.coroutines.CoroutineScope
import subtitle2.SubtitleFileUtil

internal class ImportSubtitlesBlock(
    private val controller: SubtitleController,
    private val realImportList: List<VideoImportSubtitleData>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The fid is read at run time, so the import targets whichever item is current then.
        SubtitleFileUtil.importSubtitles(
            controller.itemStore.state.value.fid,
            realImportList
        )
    }
}

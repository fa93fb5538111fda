/*
 * Deletes the given subtitle paths for the controller's current item file.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import kotlinx.coroutines.CoroutineScope
import subtitle2.SubtitleFileUtil

internal class DeleteSubtitlesBlock(
    private val controller: SubtitleController,
    private val deletePaths: List<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The file id is read when the block runs, not when it is built.
        SubtitleFileUtil.delete(
            controller.itemStore.state.value.fid,
            deletePaths
        )
    }
}

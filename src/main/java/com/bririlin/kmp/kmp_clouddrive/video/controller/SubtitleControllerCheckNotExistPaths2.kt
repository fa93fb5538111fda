/*
 * Returns the paths that do not exist, checking for cancellation before each path so that a
 * cancelled coroutine stops early.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import subtitle2.SubtitleFileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private suspend fun CoroutineScope.checkNotExistPaths(paths: List<String>) = paths.filter {
    this.coroutineContext.ensureActive()
    !SubtitleFileUtil.isExist(it)
}

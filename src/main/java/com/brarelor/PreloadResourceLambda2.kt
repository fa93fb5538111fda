/*
 * Processes the downloader queue in the caller's coroutine, then starts follow-up work on the
 * owner's background scope without waiting for it.
 */
package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.launch

class PreloadResourceLambda2(private val owner: BrareLorMainViewControllerV2) {
    suspend operator fun invoke() {
        AsRDownloader.getInstanceLazy().processQueue()
        owner.backgroundScope.launch {
            PreloadResourceLambda2Child(owner).invoke()
        }
    }
}

package com.brarelor.panel.resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDownloaderInBackground() {
    // Runs the preload under the dispatcher from b(), not the caller's.
    withContext(Dispatchers.IO) {
        preloadDownloader()
    }
}

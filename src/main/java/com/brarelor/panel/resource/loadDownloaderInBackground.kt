package com.brarelor.panel.resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDownloaderInBackground() {
    // Runs the preload under Dispatchers.IO, not the caller's dispatcher.
    withContext(Dispatchers.IO) {
        preloadDownloader()
    }
}

/*
 * Asks the downloader to prepare resources, passing true as the flag.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

suspend fun CameoRDownloader.appendResourceAsync() {
    prepareResources(true)
}

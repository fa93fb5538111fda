/*
 * Singleton grouping photo-viewer reporting calls, which take user, work, preview URL and source
 * identifiers.
 */
package com.alrivik.feature.quamera.photoviewer

object PhotoViewStatHelper {

    /**
     * Currently reports nothing.
     */
    fun reportPreviewClick(
        userId: String,
        workDivision: String,
        workId: String,
        previewUrl: String,
        fpFrom: String
    ) {
    }

}

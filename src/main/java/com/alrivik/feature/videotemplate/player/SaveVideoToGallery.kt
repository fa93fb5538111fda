/*
 * Passes outputFile to PAGGallerySaver for the gallery, then deletes it; the result reflects only
 * that deletion.
 */
package com.alrivik.feature.videotemplate.player

import app.downloader.AppContextHolder
import java.io.File
import org.libpag.PAGGallerySaver

internal fun saveVideoToGallery(outputFile: File) : Boolean {
    PAGGallerySaver.saveVideoToGallery(AppContextHolder.getContext(), outputFile)
    return outputFile.delete()
}

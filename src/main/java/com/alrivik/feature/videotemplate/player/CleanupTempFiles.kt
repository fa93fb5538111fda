package com.alrivik.feature.videotemplate.player

import android.util.Log
import java.io.File

/**
 * Deletes each path that is non-null, non-blank and exists. An exception is logged with its path
 * instead of being thrown, so one bad path does not stop the remaining deletions.
 */
fun MivoViaTemplatePlayer.cleanupTempFiles(paths: Array<String?>) {
    paths.forEach { path ->
        if (path != null) {
            try {
                if (!path.isBlank() && File(path).exists()) {
                    File(path).delete()
                }
            } catch (e: Exception) {
                Log.e(logTag, "删除临时文件出错: $path", e)
            }
        }
    }
}

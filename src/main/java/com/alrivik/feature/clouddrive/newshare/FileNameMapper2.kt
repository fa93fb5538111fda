/*
 * Maps a File to its name, the last path segment without any directories.
 */
package com.alrivik.feature.clouddrive.newshare

import java.io.File

class FileNameMapper2 : (File) -> String {
    override fun invoke(file: File): String {
        return file.name
    }
}

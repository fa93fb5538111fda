/*
 * Formats a path as a one-line record of its name, existence, type, size and readability, for
 * logging; the size is -1 when reading the length throws.
 */
package com.alrivik.feature.clouddrive.newshare

import functional.Callback2
import java.io.File

class FileInfoFormatter2(
    private val pathList: List<String>
) : Callback2<String, String> {

    override fun invoke(path: String): String {
        val file = File(path)
        val name = file.name
        val exists = file.exists()
        val isFile = file.isFile
        val length = runCatching { file.length() }.getOrDefault(-1L)
        val canRead = file.canRead()
        return "{path=$path,name=$name,exists=$exists,isFile=$isFile,length=$length,canRead=$canRead}"
    }

}

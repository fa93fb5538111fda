/*
 * Inserts a parenthesized index before the last extension of a file name, or at the end of the
 * name when it has no extension.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * 文件名序号索引器
 *
 * 在文件名末尾（扩展名之前）插入 (序号) 标记，如 video(1).mp4
 */
object FileNameIndexer {

    /**
     * 在文件名扩展名之前追加序号
     *
     * 示例：
     * - appendIndexToName("video.mp4", 1) → "video(1).mp4"
     * - appendIndexToName("video", 2) → "video(2)"
     * - appendIndexToName("my.video.mkv", 3) → "my.video(3).mkv"
     */
    fun appendIndexToName(fileName: String, index: Int): String {
        val dotIndex = fileName.lastIndexOf('.')
        // A dot at position 0 counts as no extension, so ".hidden" with index 2 gives
        // ".hidden(2)", and a name with no dot gets the index at its end.
        return if (dotIndex > 0) {
            val base = fileName.substring(0, dotIndex)
            val ext = fileName.substring(dotIndex + 1)
            "$base($index).$ext"
        } else {
            "$fileName($index)"
        }
    }
}

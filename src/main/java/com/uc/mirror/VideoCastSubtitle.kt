/*
 * Subtitle track entry with its file and download details; it is valid with a non-negative index
 * or a non-blank file path. Its track key takes the first non-empty of title, language and pdFid,
 * encodes it, and adds the prefix extsub_ when a file path is set or intsub_ otherwise.
 */
package com.uc.mirror

class VideoCastSubtitle(
        private val pdFid: String,
        private val fid: String,
        private val downloadUrl: String,
        val filePath: String,
        val index: Int,
        private val size: Long,
        private val errorInfo: String,
        private val type: VideoCastSubtitleType,
        private val language: String,
        private val title: String,
        private val downloadStatus: VideoCastSubtitleDownloadStatus) {

    val isValid: Boolean
        get() = index >= 0 || filePath.isNotBlank()

    val trackKey: String
        get() {
            var tmp = title
            if (tmp.isEmpty()) {
                tmp = language
            }
            if (tmp.isEmpty()) {
                tmp = pdFid
            }
            // When all three are empty, the key is empty whatever the file path.
            if (tmp.isEmpty()) {
                return ""
            }
            // If encoding throws, the raw text is used in the key.
            try {
                tmp = CastUtils.encode(tmp)
            } catch (ignore: Throwable) {
            }
            return if (filePath.isNotBlank()) {
                "extsub_$tmp"
            } else {
                "intsub_$tmp"
            }
        }

    override fun toString(): String {
        return "[VideoCastSubTitle pdFid:" + pdFid + " fid:" + fid +
                " downloadUrl:" + downloadUrl + " filePath:" + filePath +
                " index:" + index + " size:" + size + " error:" + errorInfo +
                " type:" + type + " lan:" + language + " title:" + title +
                " downloadStatus:" + downloadStatus + "]"
    }
}

@file:JvmName("FileSuffixes")

package com.bririlin.kmp.kmp_clouddrive.base.model

/** Extensions (lower case, without the dot) of video files. */
val suffixVideo: List<String> = listOf(
    "mp4", "mkv", "avi", "mov", "wmv", "flv", "f4v", "rmvb", "rm", "3gp", "m4v", "mpg", "mpeg",
    "ts", "m2ts", "mts", "vob", "webm", "asf", "dat", "divx", "ogv"
)

/** Extensions of audio files. */
val suffixAudio: List<String> = listOf(
    "mp3", "aac", "wav", "flac", "ape", "m4a", "ogg", "wma", "amr", "opus", "aiff", "aif", "mid", "midi", "dsf", "dff"
)

/** Extensions of image files. */
val suffixImage: List<String> = listOf(
    "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "svg", "ico", "raw", "dng"
)

private val suffixSubtitle: List<String> = listOf("srt", "ass", "ssa", "vtt", "sub", "smi", "sup")

private val suffixArchive = listOf("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "iso")
private val suffixDoc = listOf("doc", "docx", "wps", "rtf", "odt", "pages")
private val suffixXls = listOf("xls", "xlsx", "et", "csv", "ods", "numbers")
private val suffixPpt = listOf("ppt", "pptx", "dps", "odp", "key")
private val suffixTxt = listOf("txt", "md", "log", "json", "xml")

/** The built-in extensions of subtitle files. */
fun getSuffixSubtitle(): List<String> = suffixSubtitle

/** The extension of [fileName] in lower case, without the dot; "" when it has none. */
fun getFileSuffix(fileName: String): String {
    val name = fileName.substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    if (dot < 0 || dot == name.length - 1) return ""
    return name.substring(dot + 1).lowercase()
}

/** The content type of a file named [fileName], judged by its extension; null when it has none. */
fun fileGetFileType(fileName: String?): ContentType? {
    if (fileName.isNullOrEmpty()) return null
    val suffix = getFileSuffix(fileName)
    if (suffix.isEmpty()) return null
    return when (suffix) {
        in suffixVideo -> ContentType.VIDEO
        in suffixAudio -> ContentType.AUDIO
        in suffixImage -> ContentType.IMAGE
        "pdf" -> ContentType.PDF
        in suffixDoc -> ContentType.DOC
        in suffixXls -> ContentType.XLS
        in suffixPpt -> ContentType.PPT
        in suffixTxt -> ContentType.TXT
        "epub", "mobi", "azw3" -> ContentType.EPUB
        in suffixArchive -> ContentType.ARCHIVE
        "apk", "ipa", "exe", "dmg" -> ContentType.APP
        "torrent" -> ContentType.TORRENT
        else -> ContentType.OTHERS
    }
}

/*
 * Maps a cloud-drive FileModel to a type label such as "video" or "archive" and then to a drawable
 * resource ID for single or grouped list entries. A type label comes from the file name's
 * extension through getFileTypeByName, or from the folder flag and numeric category through
 * getFileType. The icon methods first ask getExtensionIcon for an extension-specific drawable,
 * which answers -1 when it has none. They then fall back to a per-type drawable from
 * iconResForType, or to a plural table when includeItems is above one. All methods are pure
 * lookups with no shared state.
 */
package app.fileicon

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

object FileTypeIcons {

    /**
     * Because folderFirst is false and useName stays false, only the category decides: category 1
     * gives true, and a folder with category 1 still counts as video.
     */
    fun FileModel.isVideo(): Boolean = getFileType(folderFirst = false) == "video"

    /**
     * Turns a type label into its singular drawable; any label not listed, including "others",
     * gets the generic others icon.
     */
    private fun iconResForType(type: String): Int = when (type) {
        "folder" -> R.drawable.ic_cd_recent_folder
        "torrent" -> R.drawable.ic_cd_recent_torrent
        "subtitle" -> R.drawable.ic_cd_recent_sup
        "model-design" -> R.drawable.ic_cd_recent_model_design
        "invoice" -> R.drawable.ic_cd_recent_invoice
        "archive" -> R.drawable.ic_cd_recent_zip
        "app" -> R.drawable.ic_cd_recent_app
        "program" -> R.drawable.ic_cd_recent_program
        "doc" -> R.drawable.ic_cd_recent_doc
        "pdf" -> R.drawable.ic_cd_recent_pdf
        "ppt" -> R.drawable.ic_cd_recent_ppt
        "txt" -> R.drawable.ic_cd_recent_txt
        "epub" -> R.drawable.ic_cd_recent_epub
        "xls" -> R.drawable.ic_cd_recent_xls
        "note" -> R.drawable.ic_cd_recent_note
        "audio" -> R.drawable.ic_cd_recent_music
        "image" -> R.drawable.ic_cd_recent_pic
        "video" -> R.drawable.ic_cd_recent_video
        "web" -> R.drawable.ic_cd_recent_site
        "others" -> R.drawable.ic_cd_recent_others
        else -> R.drawable.ic_cd_recent_others
    }

    /**
     * Checks in a fixed order: the folder flag, then the name's extension, then the category, then
     * "others". An earlier source wins, so with useName true, a file "clip.mp4" whose category is
     * 3 yields "video", not "image".
     */
    fun FileModel.getFileType(
        useName: Boolean = false,
        useCategory: Boolean = true,
        lowerThanVolume: Boolean = false,
        folderFirst: Boolean = true
    ): String {
        if (folderFirst && this.isFolder) return "folder"
        if (useName) {
            val fileName = this.fileName
            if (!fileName.isNullOrEmpty()) {
                val fileType = getFileTypeByName(fileName)
                // An unknown extension is not final here, so the category can still classify the
                // file.
                if (fileType != "others") return fileType
            }
        }
        if (useCategory) {
            // Category codes: 1 video, 2 audio, 3 image, 4 doc, 7 archive, 8 app
            val category = this.category
            val categoryType = when (category) {
                4 -> "doc"
                3 -> "image"
                2 -> "audio"
                1 -> "video"
                7 -> "archive"
                8 -> "app"
                else -> "others"
            }
            // Unmapped category codes fall through to the shared "others" result.
            if (categoryType != "others") return categoryType
        }
        return "others"
    }

    /**
     * Matching uses only the text after the last dot, so "backup.tar.gz" is read as "gz" and
     * labelled "archive".
     */
    private fun getFileTypeByName(name: String?): String {
        if (name.isNullOrEmpty()) return "others"
        val ext = getExtension(name).lowercase()
        // Each extension appears in one branch, so the first matching group is the only match;
        // unlisted extensions become "others".
        return when (ext) {
            "apk" -> "app"
            "exe", "dmg", "ipa" -> "app"
            "mp2", "aacp", "aiff", "aifc", "aif", "aac", "ac3", "apl", "amr", "act", "aea",
            "dts", "eac3", "evo", "ape", "mka", "mpa", "flac", "ogg",
            "wav", "mp3", "m4a", "wma", "m2a", "latm" -> "audio"
            "srt", "ass", "ssa", "sup" -> "subtitle"
            "psd", "dng", "eps", "raw", "tiff", "bmp", "nef", "arw", "cr2", "cr3",
            "webp" -> "image"
            "gif", "jpg", "png", "svg", "jpeg", "heic", "tga" -> "image"
            "sketch" -> "image"
            "h264", "dat", "vob", "mpg", "mpeg", "mkv", "webm", "mj2", "f4v",
            "mk3d", "ts", "mts", "m3u8", "m3u", "m2t", "mov", "m2ts", "asf",
            "mp4", "rm", "3gp", "avi", "3g2", "m2v", "wmv", "swf", "flv",
            "rmvb", "vdat" -> "video"
            "doc", "dotm", "wps", "wpt", "dot", "docx", "dotx", "docm", "rtf" -> "doc"
            "pot", "pps", "ppt", "dpt", "dps", "potx", "ppsx", "potm", "ppsm", "pptx", "pptm" -> "ppt"
            "txt" -> "txt"
            "epub", "pdg", "chm", "azw3", "mobi", "ebk2" -> "epub"
            "xls", "xlt", "et", "ett", "xlsx", "xltx", "csv", "xltm", "xlsm", "xlsb" -> "xls"
            "md", "markdown", "mdown", "note" -> "note"
            "tex", "goodnote" -> "note"
            "xmind" -> "note"
            "caj" -> "note"
            "htm", "html", "url" -> "web"
            "cab", "zip", "7z", "rar", "livp", "gz", "tar", "bz2", "iso", "jar",
            "tgz", "xz", "pak", "uue" -> "archive"
            "pdf" -> "pdf"
            "ofd" -> "invoice"
            "torrent" -> "torrent"
            "bat", "cmd", "asp", "asm", "php", "bas", "log", "xml",
            "lua", "py", "json", "c", "cpp", "h", "java", "js" -> "program"
            "dxf", "dwg", "prt", "dws", "dwt", "shp", "obj", "cdr", "cgr", "cad" -> "model-design"
            else -> "others"
        }
    }

    // Lowercased extension without the dot, or "" if there is none
    private fun getExtension(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        val dotIdx = name.lastIndexOf('.')
        // A trailing dot or no dot gives "", so "notes." and "README" have no extension; a leading
        // dot counts, so ".gitignore" yields "gitignore".
        return if (dotIdx == -1 || dotIdx >= name.length - 1) "" else name.substring(dotIdx + 1).lowercase()
    }

    /**
     * Chooses a plural icon from the category alone; codes 3 and 8 are not listed and so get the
     * others plural icon.
     */
    fun FileModel.getCategoryPluralIcon(): Int = when (this.category) {
        1 -> R.drawable.ic_cd_recent_video_plural
        2 -> R.drawable.ic_cd_recent_music_plural
        4 -> R.drawable.ic_cd_recnt_doc_plural_plus
        7 -> R.drawable.ic_cd_recent_zip_plural
        6 -> R.drawable.ic_cd_recent_others_plural
        else -> R.drawable.ic_cd_recent_others_plural
    }

    fun FileModel.getFileIcon(): Int {
        // The name-based label goes to the icon lookup as is, even when it is "others".
        val type = getFileTypeByName(this.fileName).ifEmpty { getFileType(useCategory = false, lowerThanVolume = false) }
        val iconId = getExtensionIcon(type)
        // An extension-specific drawable wins over the per-type one, so "a.rar" gets the rar icon
        // rather than the generic archive icon.
        if (iconId != -1) return iconId
        // Only a name with no known extension reaches the folder and category check here; for
        // example, a folder named "Photos" goes from "others" to "folder" and gets the folder
        // icon.
        val resolvedType = if (type == "others") getFileType(useCategory = true) else type
        return iconResForType(resolvedType)
    }

    fun FileModel.getPluralFileIcon(): Int {
        // When the name gives "others", this call uses neither name nor category, so the label
        // becomes "folder" for folders and stays "others" otherwise.
        val type = getFileTypeByName(this.fileName).let { if (it == "others") getFileType(useCategory = false, lowerThanVolume = false) else it }
        // A null item count is treated as zero, so such an entry takes the singular path below.
        val count = this.includeItems ?: 0
        // Only entries grouping two or more items get plural artwork; a count of exactly one uses
        // the singular icons.
        if (count > 1) {
            val ext = getExtension(this.fileName)
            val special = when (type) {
                "archive" -> when (ext) {
                    "rar" -> R.drawable.ic_cd_recent_compress_rar_plural
                    "zip" -> R.drawable.ic_cd_recent_compress_zip_plural
                    "7z" -> R.drawable.ic_cd_recent_compress_7z_plural
                    else -> -1
                }
                "app" -> when (ext) {
                    "dmg" -> R.drawable.ic_cd_recent_dmg_plural
                    "exe" -> R.drawable.ic_cd_recent_exe_plural
                    else -> -1
                }
                "web" -> if (ext == "html" || ext == "htm") R.drawable.ic_cd_html else -1
                else -> -1
            }
            // Extension-specific plural art takes priority; for example, "set.7z" with
            // includeItems 4 gives the 7z plural icon, while "set.gz" falls through to the zip
            // plural icon for "archive".
            if (special != -1) return special
            // Folders and subtitles reuse their singular drawables here.
            return when (type) {
                "folder" -> R.drawable.ic_cd_recent_folder
                "doc" -> R.drawable.ic_cd_recent_doc_plural
                "subtitle" -> R.drawable.ic_cd_recent_sup
                "torrent" -> R.drawable.ic_cd_recent_torrent_plural
                "pdf" -> R.drawable.ic_cd_recent_pdf_plural
                "ppt" -> R.drawable.ic_cd_recent_ppt_plural
                "txt" -> R.drawable.ic_cd_recent_txt_plural
                "epub" -> R.drawable.ic_cd_recent_epub_plural
                "xls" -> R.drawable.ic_cd_recent_xls_plural
                "note" -> R.drawable.ic_cd_recent_note_plural
                "audio" -> R.drawable.ic_cd_recent_music_plural
                "image" -> R.drawable.ic_cd_recent_pic_plural
                "video" -> R.drawable.ic_cd_recent_video_plural
                "web" -> R.drawable.ic_cd_recent_web_plural
                "invoice" -> R.drawable.ic_cd_recent_invoice_plural
                "model-design" -> R.drawable.ic_cd_recent_model_design_plural
                "archive" -> R.drawable.ic_cd_recent_zip_plural
                "app" -> R.drawable.ic_cd_recent_app_plural
                "program" -> R.drawable.ic_cd_recent_program_plural
                "others" -> R.drawable.ic_cd_recent_others_plural
                else -> R.drawable.ic_cd_recent_others_plural
            }
        }
        // In the singular path the type label comes only from the name or the folder flag, so the
        // category is never consulted.
        val iconId = getExtensionIcon(type)
        if (iconId != -1) return iconId
        return iconResForType(type)
    }

    /**
     * Returns -1 when the type has no extension-specific drawable for this file, which tells
     * callers to fall back to the per-type icon. The type argument decides which extension table
     * is checked, so the same extension under a different label gets -1.
     */
    fun FileModel.getExtensionIcon(type: String): Int {
        val ext = getExtension(this.fileName).lowercase()
        // Only archive, subtitle, note, app, image and web have variants; for example, "paper.caj"
        // under "note" gets the caj icon, while "draft.tex" gets -1.
        return when (type) {
            "archive" -> when (ext) {
                "rar" -> R.drawable.ic_cd_recent_compress_rar
                "zip" -> R.drawable.ic_cd_recent_compress_zip
                "7z" -> R.drawable.ic_cd_recent_compress_7z
                else -> -1
            }
            "subtitle" -> when (ext) {
                "ass" -> R.drawable.ic_cd_recent_ass
                "srt" -> R.drawable.ic_cd_recent_srt
                "sup" -> R.drawable.ic_cd_recent_sup
                else -> -1
            }
            "note" -> when (ext) {
                "md", "mdown", "markdown" -> R.drawable.ic_cd_recent_mark_down
                "caj" -> R.drawable.ic_cd_recent_caj
                else -> -1
            }
            "app" -> when (ext) {
                "dmg" -> R.drawable.ic_cd_recent_dmg
                "exe" -> R.drawable.ic_cd_recent_exe
                else -> -1
            }
            "image" -> if (ext == "psd") R.drawable.ic_cd_recent_psd else -1
            "web" -> if (ext == "html" || ext == "htm") R.drawable.ic_cd_html else -1
            else -> -1
        }
    }

}

/*
 * Lists the upload formats the code recognises, each with its lowercase extension, and maps a raw
 * extension string back to one of them.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity

/** 上传文件的格式，extension 为小写扩展名 */
enum class FileFormat(val extension: String) {
    JPG("jpg"),
    JPEG("jpeg"),
    PNG("png"),
    BMP("bmp"),
    GIF("gif"),
    WEBP("webp"),
    DOC("doc"),
    DOT("dot"),
    DOCM("docm"),
    DOCX("docx"),
    DOTX("dotx"),
    PPT("ppt"),
    PPTX("pptx"),
    POT("pot"),
    POTM("potm"),
    POTX("potx"),
    PDF("pdf"),
    TXT("txt");

    companion object {
        /** 按扩展名（不区分大小写，可带点）查找，未知时为 null */
        @JvmStatic
        fun fromExtension(ext: String?): FileFormat? {
            // Example: " .PDF " trims to ".PDF", drops the dot and lowercases to "pdf"; a null ext
            // returns null at once.
            val key = ext?.trim()?.removePrefix(".")?.lowercase() ?: return null
            // The extensions are distinct, so at most one entry matches; "" or "zip" give null.
            return entries.firstOrNull { it.extension == key }
        }
    }
}

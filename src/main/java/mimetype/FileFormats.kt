package mimetype

/**
 * The document formats (suffixes, lower case, without the dot) that the chat reviews as
 * documents: a file named with one of them must resolve to the plain document type, or the
 * local review refuses it.
 */
object FileFormats {
    @JvmField
    val suffixes: List<String> = listOf(
        "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
        "txt", "md", "csv", "rtf", "epub", "wps", "et", "dps",
    )
}

package app.livechat.state

/**
 * The asset tab a saved file shows under, from the product of its upload task: the fixed folders
 * of question papers, meetings and painting albums have their own tabs, every other product
 * lands on the scanned files.
 */
object ProductTypeMapper {

    fun toTabSource(product: String?): String = when (product) {
        "question_paper", "assets_paper" -> "examination_paper"
        "meeting" -> "meeting_record"
        "album_painting", "draw_book" -> "assets_picalbum"
        else -> "scan_file"
    }
}

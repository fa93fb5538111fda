package aitool

import androidx.annotation.Keep

/**
 * The two file choices an AI tool offers in its file select view: a photo side and a document
 * side, each a text and an icon name. A side with a blank text or icon is not shown.
 */
@Keep
class AiToolSelectData {
    var photoText: String? = null
    var photoIcon: String? = null
    var docText: String? = null
    var docIcon: String? = null
}

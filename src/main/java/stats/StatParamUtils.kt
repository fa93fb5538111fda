package stats

import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat_native.contentview.data_model.ChatQaItem

/** Values of the chat's query stats parameters. */
object StatParamUtils {

    /** A flag as the stats send it: "1" or "0". */
    @JvmStatic
    fun toFlag(value: Boolean): String = if (value) "1" else "0"

    /** The text the user asked: the text parts of [questions], in order, each on its own line. */
    @JvmStatic
    fun queryText(questions: List<ChatQaItem>?): String {
        if (questions.isNullOrEmpty()) return ""
        return questions
            .filter { it.getMimeType() == null || it.getMimeType() == QcMimeType.TEXT.type }
            .mapNotNull { it.getQcQuestion().content?.takeIf { text -> text.isNotEmpty() } }
            .joinToString("\n")
    }
}

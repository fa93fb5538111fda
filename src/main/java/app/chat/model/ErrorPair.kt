package app.chat.model

data class ErrorPair(val code: String?, val message: String?) {
    val isEx016
        get() = code == "EX016"

    fun isEr001(): Boolean = code == "ER001"

    /**
     * An error the answer card does not announce (no retry prompt, no error text): the document
     * parse failure EX016, which the question card already reports ("文档解析失败") and which a
     * retry cannot fix.
     */
    val isSilent: Boolean
        get() = isEx016

    /**
     * Null fields print as "null", e.g. ErrorPair(null, "x") gives "null:x".
     */
    override fun toString(): String = "$code:$message"
}

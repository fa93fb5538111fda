package app.chat.model

data class ErrorPair(val code: String?, val message: String?) {
    val isEx016
        get() = code == "EX016"

    fun isEr001(): Boolean = code == "ER001"

    /**
     * Null fields print as "null", e.g. ErrorPair(null, "x") gives "null:x".
     */
    override fun toString(): String = "$code:$message"
}

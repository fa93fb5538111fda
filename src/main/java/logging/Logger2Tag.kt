package logging

/** The module tags that prefix a log line's tag. */
enum class Logger2Tag(val tag: String) {
    CHAT("Chat");

    override fun toString(): String = tag
}

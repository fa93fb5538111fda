package logging

/** The part of the app that a log line comes from; its tag prefixes the line's tag. */
enum class LogModule(val tag: String) {
    CHAT("Chat"),
    RELAY("Relay");

    override fun toString(): String = tag
}

package logging

/** The log channel of the topic (photo study) features; DEFAULT is its only channel. */
enum class TopicLogger(val tag: String) {
    DEFAULT("Topic");

    override fun toString(): String = tag
}

package com.alrivik.chat.trace;

/**
 * A log that the chat window hands to its parts: info, debug and error lines by tag.
 */
public interface TraceLogger3 {

    void i(String tag, String message);

    void d(String tag, String message);

    void e(String tag, String message);

    /** The same as {@link #i}. */
    default void info(String tag, String message) {
        i(tag, message);
    }
}

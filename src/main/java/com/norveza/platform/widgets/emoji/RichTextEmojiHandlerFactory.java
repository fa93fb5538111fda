package com.norveza.platform.widgets.emoji;

/**
 * Holds the handler that turns emoji codes in rich text into emoji images. The host app installs
 * it once at start-up; rich text views fetch it from here.
 */
public final class RichTextEmojiHandlerFactory {
    private static volatile Object handler;

    private RichTextEmojiHandlerFactory() {
    }

    public static void setHandler(Object emojiHandler) {
        handler = emojiHandler;
    }

    /** The installed handler, cast to the type the caller works with; null before setHandler. */
    @SuppressWarnings("unchecked")
    public static <T> T getHandler() {
        return (T) handler;
    }
}

package com.norveza.platform.widgets.emoji.tab;

/** The emoji page waiting for a custom emoji request to finish; the result is uploaded to it. */
public class CustomEmojiCallback {
    public final EmojiPage page;

    public CustomEmojiCallback(EmojiPage page) {
        this.page = page;
    }
}

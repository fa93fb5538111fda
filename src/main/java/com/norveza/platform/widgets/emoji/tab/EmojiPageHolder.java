package com.norveza.platform.widgets.emoji.tab;

/** The emoji page a picked image is added to. */
public class EmojiPageHolder {
    public final EmojiPage page;

    public EmojiPageHolder(EmojiPage page) {
        this.page = page;
    }
}

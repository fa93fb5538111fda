package com.ui.edittext;

/** One entry of a context menu: the id its handler switches on and the text shown. */
public class ContextMenuItem {
    private int itemId;
    private String text;

    public ContextMenuItem() {
    }

    public ContextMenuItem(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

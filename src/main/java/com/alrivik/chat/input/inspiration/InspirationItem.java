package com.alrivik.chat.input.inspiration;

/**
 * One inspiration prompt the page sent (inspiration_set_data): the text shown and the action it
 * stands for.
 */
public class InspirationItem {
    private String text;
    private String action;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

/**
 * An event of the avatar edit flow handed to the edit presenter (EditAvatarPresenter.onAvatarEvent):
 * the callback to answer once the edit is over, and the entry the edit was opened from
 * ("group" for a group avatar, "default" otherwise).
 */
public class AvatarEvent {
    private ValueCallback callback;
    private String type;

    public void setCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public ValueCallback getCallback() {
        return callback;
    }

    /** Sets the entry the edit was opened from; read back by getType. */
    public void setEntry(String entry) {
        this.type = entry;
    }

    public String getType() {
        return type;
    }
}

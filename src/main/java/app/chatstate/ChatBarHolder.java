/*
 * Holds one shared ChatBarId for the input bar, created once when the class loads, so every
 * getInputBar call returns the same instance.
 */
package app.chatstate;

import org.jetbrains.annotations.NotNull;

public final class ChatBarHolder {
    @NotNull
    private static final ChatBarId inputBarKey = new ChatBarId("InputBar");

    static {
        new ChatBarId("Content");
    }

    @NotNull
    public static final ChatBarId getInputBar() {
        return inputBarKey;
    }
}

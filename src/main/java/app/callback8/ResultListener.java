/*
 * Callback contract with two events: a selected ChatPayload and a changed ChatSource, both
 * non-null.
 */
package app.callback8;

import org.jetbrains.annotations.NotNull;

import chat.ChatPayload;
import chat.ChatSource;

public interface ResultListener {
    void onSelected(@NotNull ChatPayload data);
    void onChanged(@NotNull ChatSource textInputChatSource);
}

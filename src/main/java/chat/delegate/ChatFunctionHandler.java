/*
 * Declares the contract for a chat function handler: it reports whether it supports a given
 * ChatFunction, handles one with a service object and an optional map, and picks its DisplayMode.
 */
package chat.delegate;

import com.alrivik.chat.delegate.ChatFunction;
import com.alrivik.chat.delegate.DisplayMode;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatFunctionHandler {

    boolean isSupported(@NotNull ChatFunction chatFunction);

    void handle(@NotNull ChatFunction chatFunction, @NotNull Object aiChatStatService, @Nullable Map<String, Object> map);

    @NotNull
    DisplayMode getDisplayMode(@NotNull ChatFunction chatFunction);
}

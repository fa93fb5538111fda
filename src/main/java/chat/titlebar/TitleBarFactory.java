/*
 * Builds a TitleBarWidget2 for a chat window from an Android Context and that window's
 * ChatWindowContext; each implementation picks the title bar variant.
 */
package chat.titlebar;

import android.content.Context;

import com.alrivik.chat.ChatWindowContext;
import com.alrivik.chat.titlebar.TitleBarWidget2;

import org.jetbrains.annotations.NotNull;

public interface TitleBarFactory {
    @NotNull
    TitleBarWidget2 createTitleBar(@NotNull Context context, @NotNull ChatWindowContext chatWindowContext);
}

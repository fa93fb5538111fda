/*
 * Exposes a chat window's drawer and the factory that builds its title bar.
 */
package chat.titlebar;

import study.edit.view.ChatDrawer;

import org.jetbrains.annotations.NotNull;

public interface ChatWindowHost {
    @NotNull
    ChatDrawer getDrawer();

    @NotNull
    TitleBarFactory getTitleBar();
}

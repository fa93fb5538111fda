/*
 * A chat window that is both a PelteZa and a PageHost, exposing a possibly null Compass web view
 * and a non-null ChatWindowContext.
 */
package com.alrivik.chat.window;

import com.uc.compass.export.view.ICompassWebView;
import com.alrivik.chat.ChatWindowContext;
import com.alrivik.ui.base.environment.windowmanager.PelteZa;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import stat.PageHost;

public interface ChatWindow extends PelteZa, PageHost {
    @Nullable
    ICompassWebView getWebView();

    @NotNull
    ChatWindowContext getChatContext();
}

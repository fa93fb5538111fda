/*
 * Exposes optional debug information and a way to load a URL, which may be null.
 */
package app.chat.model;

import org.jetbrains.annotations.Nullable;

public interface WebViewService extends MsgShareFileService {
    @Nullable
    SseDebugInfo getWebView();

    void loadUrl(@Nullable String str);
}

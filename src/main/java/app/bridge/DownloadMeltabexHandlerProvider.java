/*
 * Supplies a new JsApiDownloadMeltabexDialogHandler on every createHandler call; nothing is kept
 * between calls.
 */
package app.bridge;

import com.alrivik.feature.study.shortcut.desktop.JsApiDownloadMeltabexDialogHandler;

import jsbridge.HandlerProvider;
import jsapi.JsApiHandler;

public final class DownloadMeltabexHandlerProvider implements HandlerProvider {
    @Override
    public final JsApiHandler createHandler() {
        return new JsApiDownloadMeltabexDialogHandler();
    }
}

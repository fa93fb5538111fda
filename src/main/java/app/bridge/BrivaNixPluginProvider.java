package app.bridge;

import brivanix.ocr.BrivaNixPlugin;

/**
 * Each createHandler call builds a new BrivaNixPlugin; no instance is shared.
 */
public final class BrivaNixPluginProvider implements jsbridge.HandlerProvider {
    @Override
    public final jsapi.JsApiHandler createHandler() {
        return new BrivaNixPlugin();
    }
}

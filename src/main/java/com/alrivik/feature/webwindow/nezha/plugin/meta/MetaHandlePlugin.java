package com.alrivik.feature.webwindow.nezha.plugin.meta;

import com.uc.nezha.plugin.AbstractWebPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads what a page declares about itself in its meta tags. Each kind of declaration has a
 * handler (such as {@link VideoDownloadMeta}); the page's meta tags are passed to every handler
 * through {@link #onMeta(String, String)}, and features ask the handler of their kind.
 */
public class MetaHandlePlugin extends AbstractWebPlugin {

    /** A handler of one kind of meta declaration. */
    public interface MetaHandler {
        /** A meta tag of the page; the handler keeps what concerns it. */
        void onMeta(String name, String content);

        /** The page changed; what the handler kept no longer holds. */
        void reset();
    }

    private final Map<Class<?>, MetaHandler> handlers = new LinkedHashMap<>();

    public MetaHandlePlugin() {
        handlers.put(VideoDownloadMeta.class, new VideoDownloadMeta());
    }

    /** The handler of that class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends MetaHandler> T getHandler(Class<T> handlerClass) {
        return (T) handlers.get(handlerClass);
    }

    /** Passes a meta tag of the page to the handlers. */
    public void onMeta(String name, String content) {
        if (name == null) {
            return;
        }
        for (MetaHandler handler : handlers.values()) {
            handler.onMeta(name, content);
        }
    }

    private void resetHandlers() {
        for (MetaHandler handler : handlers.values()) {
            handler.reset();
        }
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        resetHandlers();
    }

    @Override
    protected void onUnload() {
        resetHandlers();
    }

    @Override
    public void onSettingChanged(String key) {
    }
}

package app.deeplink;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The router's handlers by key: qk_tech, qk_tech|qk_biz or qk_tech|qk_biz|qk_module. A lookup
 * tries the most specific key of the link first, then its tech and biz, then its tech alone.
 */
public class HandlerMap {

    private final ConcurrentHashMap<String, DeepLinkHandler> handlers = new ConcurrentHashMap<>();

    /** A null part or handler registers nothing; a handler under the same key is replaced. */
    public void register(String tech, String biz, String module, DeepLinkHandler handler) {
        if (tech != null && biz != null && module != null && handler != null) {
            handlers.put(tech + "|" + biz + "|" + module, handler);
        }
    }

    public void register(String tech, String biz, DeepLinkHandler handler) {
        if (tech != null && biz != null && handler != null) {
            handlers.put(tech + "|" + biz, handler);
        }
    }

    public void register(String tech, DeepLinkHandler handler) {
        if (tech != null && handler != null) {
            handlers.put(tech, handler);
        }
    }

    /** The handler of the link, or null when no key of it is registered. */
    public DeepLinkHandler find(DeepLink link) {
        if (link == null || link.getTech() == null) {
            return null;
        }
        String tech = link.getTech();
        String biz = link.getBiz();
        String module = link.getModule();
        DeepLinkHandler handler = null;
        if (biz != null && module != null) {
            handler = handlers.get(tech + "|" + biz + "|" + module);
        }
        if (handler == null && biz != null) {
            handler = handlers.get(tech + "|" + biz);
        }
        if (handler == null) {
            handler = handlers.get(tech);
        }
        return handler;
    }
}

package app.request;

/**
 * Callback that takes a channel, page URL, title and matcher to register.
 */
public interface HandlerRegistrar {
    void register(String channel, String pageUrl, String title, app.request.RequestMatcher matcher);
}

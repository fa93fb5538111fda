package app.deeplink;

/**
 * Handles the deep links registered for it with the router (by qk_tech, qk_biz and qk_module).
 * Handlers override one of the two names; each passes to the other.
 *
 * @return true when the link was handled
 */
public interface DeepLinkHandler {

    default boolean handle(DeepLink deepLink) {
        return handleDeepLink(deepLink);
    }

    default boolean handleDeepLink(DeepLink deepLink) {
        return handle(deepLink);
    }
}

package app.deeplink;

import java.util.Map;

import app.request.AdRequestParams;
import app.request.RequestMatcher;

/**
 * Handles the deep links registered for it with the router (by qk_tech, qk_biz and qk_module).
 * Handlers override one of handle, handleDeepLink or matches (the form app.request.DeeplinkRouter
 * hands a link in); the others pass to it.
 *
 * @return true when the link was handled
 */
public interface DeepLinkHandler extends RequestMatcher {

    default boolean handle(DeepLink deepLink) {
        return handleDeepLink(deepLink);
    }

    default boolean handleDeepLink(DeepLink deepLink) {
        if (deepLink == null) {
            return false;
        }
        AdRequestParams params = new AdRequestParams();
        params.setSource(deepLink.getUrl());
        params.setChannel(deepLink.getTech());
        params.setPageUrl(deepLink.getBiz());
        params.setTitle(deepLink.getModule());
        params.setExtra(deepLink.getParams());
        params.setEnabled(deepLink.getEnableToast());
        for (Map.Entry<String, String> entry : deepLink.getExtras().entrySet()) {
            params.putParam(entry.getKey(), entry.getValue());
        }
        return matches(params);
    }

    /**
     * A handler registered with app.request.DeeplinkRouter gets the link as AdRequestParams: the
     * same qk_ parts under other names (channel = qk_tech, pageUrl = qk_biz, title = qk_module,
     * extra = qk_params, source = the whole link), handed on to handle as a DeepLink.
     */
    @Override
    default boolean matches(AdRequestParams params) {
        if (params == null) {
            return false;
        }
        DeepLink deepLink = new DeepLink();
        deepLink.setUrl(params.getSource());
        deepLink.setTech(params.getChannel());
        deepLink.setBiz(params.getPageUrl());
        deepLink.setModule(params.getTitle());
        deepLink.setParams(params.getExtra());
        deepLink.setEnableToast(params.isEnabled());
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            deepLink.putParam(entry.getKey(), entry.getValue());
        }
        return handle(deepLink);
    }
}

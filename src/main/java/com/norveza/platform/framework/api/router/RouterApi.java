package com.norveza.platform.framework.api.router;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由能力：打开 deeplink / scheme / 页面。
 * <p>
 * The host implements the six abstract methods; the named openers below are the forms the
 * features call, each going through one of them: a full URL or deeplink goes through
 * {@link #open(String)}, a page name with parameters through {@link #routeWithParams}, a page
 * type through {@link #routeByType}.
 */
public interface RouterApi {

    /** Where an open request comes from, for the channel the host records. */
    enum From {
        BOOKSTORE_HISTORY
    }

    /** Opens the page of the given type with its parameters. */
    boolean routeByType(int type, @Nullable HashMap<String, Object> params);

    /** Opens a URL, recording entry as the place it was opened from. */
    boolean handle(@Nullable String url, @Nullable String entry);

    /** Opens a route target (a page name or URL) with parameters. */
    boolean routeWithParams(@NonNull String url, @Nullable Map<String, Object> params);

    /** Opens a URL on behalf of the given source. */
    boolean handleFrom(@Nullable String url, @Nullable From from);

    /** Builds the route URL of a page from its JSON parameters; "" when it can't. */
    @Nullable
    String buildUrl(@Nullable String page, @Nullable String params, @Nullable Map<String, String> extras);

    /** Opens a URL or deeplink. */
    boolean open(@Nullable String url);

    default boolean route(@Nullable String url) {
        return open(url);
    }

    @SuppressWarnings("unchecked")
    default boolean route(@NonNull String page, @Nullable Map<String, ?> params) {
        return routeWithParams(page, (Map<String, Object>) params);
    }

    default boolean openPage(@NonNull String page, @Nullable Map<String, ?> params) {
        return route(page, params);
    }

    @SuppressWarnings("unchecked")
    default boolean openPage(int type, @Nullable Map<String, ?> params) {
        HashMap<String, Object> map = null;
        if (params instanceof HashMap) {
            map = (HashMap<String, Object>) params;
        } else if (params != null) {
            map = new HashMap<>(params);
        }
        return routeByType(type, map);
    }

    default boolean navigate(@NonNull String page, @Nullable Map<String, ?> params) {
        return route(page, params);
    }

    default boolean openRoute(@NonNull String page, @Nullable Map<String, ?> params) {
        return route(page, params);
    }

    /** Opens a page name, or a URL when no parameters are given. */
    default boolean open(@NonNull String page, @Nullable Map<String, ?> params) {
        return route(page, params);
    }

    default boolean openScheme(@Nullable String scheme) {
        return open(scheme);
    }

    default boolean openScheme(@Nullable String scheme, @Nullable From from) {
        return handleFrom(scheme, from);
    }

    default boolean openDeeplink(@Nullable String deeplink) {
        return open(deeplink);
    }

    default boolean openDeepLink(@Nullable String deeplink) {
        return open(deeplink);
    }

    default boolean openUri(@Nullable String uri) {
        return open(uri);
    }

    default boolean openUrl(@Nullable String url) {
        return open(url);
    }
}

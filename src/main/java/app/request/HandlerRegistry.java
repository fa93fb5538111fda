/*
 * Maps keys built from a channel, page URL and title to request matchers, and resolves a request
 * to the most specific registered matcher. Registration joins the non-null parts with "|" through
 * StringUtils2.join. findHandler rebuilds the same three key shapes from the request, trying
 * channel plus page plus title, then channel plus page, then channel alone.
 */
package app.request;

import java.util.concurrent.ConcurrentHashMap;

import util.StringUtils2;

public class HandlerRegistry {

    /**
     * A later registration with the same key replaces the earlier matcher.
     */
    private final ConcurrentHashMap<String, app.request.RequestMatcher> handlers = new ConcurrentHashMap();


    /**
     * Returns null when no key shape matches. Example: after registerPair("native", "p", m), a
     * request with channel native, page p and title t misses on the triple key, unless
     * registerTriple was called with those three values. It then hits the pair key and returns m.
     */
    public app.request.RequestMatcher findHandler(app.request.AdRequestParams adRequestParams) {
        String key = StringUtils2.join(adRequestParams.getChannel(), "|", adRequestParams.getPageUrl(), "|", adRequestParams.getTitle());
        app.request.RequestMatcher mobRequestMatcher;
        if (StringUtils2.isNotEmpty(key)) {
            mobRequestMatcher = (app.request.RequestMatcher) this.handlers.get(key);
            if (mobRequestMatcher != null) {
                return mobRequestMatcher;
            }
        }

        key = StringUtils2.join(adRequestParams.getChannel(), "|", adRequestParams.getPageUrl());
        if (StringUtils2.isNotEmpty(key)) {
            mobRequestMatcher = (app.request.RequestMatcher) this.handlers.get(key);
            if (mobRequestMatcher != null) {
                return mobRequestMatcher;
            }
        }

        key = adRequestParams.getChannel();
        if (StringUtils2.isNotEmpty(key)) {
            mobRequestMatcher = (app.request.RequestMatcher) this.handlers.get(key);
            if (mobRequestMatcher != null) {
                return mobRequestMatcher;
            }
        }

        return null;
    }


    /**
     * A null part or a null matcher makes the call silently do nothing, which also keeps nulls out
     * of the concurrent map.
     */
    public void registerTriple(String channel, String pageUrl, String title, app.request.RequestMatcher mobRequestMatcher) {
        if (channel != null && pageUrl != null && title != null && mobRequestMatcher != null) {
            String key = StringUtils2.join(channel, "|", pageUrl, "|", title);
            this.handlers.put(key, mobRequestMatcher);
        }
    }

    public void registerPair(String channel, String pageUrl, app.request.RequestMatcher mobRequestMatcher) {
        if (channel != null && pageUrl != null && mobRequestMatcher != null) {
            String key = StringUtils2.join(channel, "|", pageUrl);
            this.handlers.put(key, mobRequestMatcher);
        }
    }

    public void registerSingle(String channel, app.request.RequestMatcher mobRequestMatcher) {
        if (channel != null && mobRequestMatcher != null) {
            String key = StringUtils2.join(channel);
            this.handlers.put(key, mobRequestMatcher);
        }
    }
}

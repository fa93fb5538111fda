/*
 * Mapping step that takes a Pair, keeps its first element as the url and pairs it with the fixed
 * UrlKey, giving (urlKey, url). The incoming second element is dropped.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import functions.Function2;

public final class UrlKeyMapper implements Function2 {
    public final UrlResolver.UrlKey urlKey;

    public UrlKeyMapper(UrlResolver.UrlKey urlKey) {
        this.urlKey = urlKey;
    }

    @Override
    public final Object apply(Object obj) {
        String url = (String) ((Pair) obj).first;
        UrlResolver.UrlKey urlKey = this.urlKey;
        return new Pair(urlKey, url);
    }
}

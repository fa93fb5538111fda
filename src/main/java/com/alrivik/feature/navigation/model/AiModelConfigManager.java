/*
 * Adapts an icon download to RxJava: each subscription builds a new IconDownloadTask on the given
 * NaviIconCache and starts it, handing it the subscriber's emitter so the task decides what and
 * when to emit.
 */
package com.alrivik.feature.navigation.model;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source of NaviIconCache.addNavigation: downloads the icon at requestUrl under iconName, and the
 * download task emits the AddNavigationInfo with its result.
 */
public class AiModelConfigManager implements ObservableOnSubscribe<AddNavigationInfo> {
    private final NaviIconCache cache;
    private final AddNavigationInfo addInfo;
    private final String pageUrl;
    private final String requestUrl;
    private final String iconName;

    public AiModelConfigManager(NaviIconCache cache, AddNavigationInfo addInfo, String pageUrl, String requestUrl, String iconName) {
        this.cache = cache;
        this.addInfo = addInfo;
        this.pageUrl = pageUrl;
        this.requestUrl = requestUrl;
        this.iconName = iconName;
    }

    @Override
    public void subscribe(ObservableEmitter<AddNavigationInfo> emitter) {
        // The task is an inner class of NaviIconCache, so it is built on the cache instance; every
        // subscription starts its own download.
        NaviIconCache.IconDownloadTask task = cache.new IconDownloadTask(addInfo, emitter, pageUrl, requestUrl, iconName);
        task.start();
    }
}

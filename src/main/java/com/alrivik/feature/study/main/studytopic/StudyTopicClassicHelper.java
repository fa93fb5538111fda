/*
 * Takes a picture through the camera session and passes the resulting bitmap cache item to
 * StudyTopicTabManager.detectAndCrop. The caller's entry, tab, chat parameters and prefetch future
 * go along with it.
 */
package com.alrivik.feature.study.main.studytopic;

import android.webkit.ValueCallback;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.Map;

/**
 * Takes a picture from the camera session and hands it to the topic flow.
 */
public class StudyTopicClassicHelper {

    private final CameraSession session;

    public StudyTopicClassicHelper(CameraSession session) {
        this.session = session;
    }

    public void captureTopic(ListenableFuture<TopicPrefetchManager.CheckResult> future, String entry, String fromTab, String vqaEntry, String tabType, Map<String, String> chatParams) {
        ValueCallback<CacheEntry2.BitmapCacheItem> callback = new ValueCallback<CacheEntry2.BitmapCacheItem>() {
            @Override
            public void onReceiveValue(CacheEntry2.BitmapCacheItem value) {
                // A null item ends the flow here, and nothing reports it to the caller.
                if (value == null) {
                    return;
                }
                // The source is always "shoot" with "default", and the fifth argument records
                // whether this item actually holds a bitmap.
                StudyTopicTabManager.detectAndCrop(value, null, "shoot", "default", value.getBitmap() != null, false, entry, fromTab, null, vqaEntry, tabType, chatParams, future, null);
            }
        };
        session.takePicture(null, false, callback);
    }
}

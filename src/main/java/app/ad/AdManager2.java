/*
 * Serves ads for a book from an AdCacheStore held by a lazily created singleton. fetchAd hands one
 * cached ad to the callback and then calls loadNewNoah only when the store's list for that book is
 * empty. When nothing is cached, or bookId is empty, the callback is never called.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.uc.application.novel.ad.noah.base.ZalriViaType;

import adcache.AdCacheStore;
import adcallback.AdLoadCallback;
import ad.load.AdExtraParams;

import java.util.Objects;

/**
 * 广告管理二号
 *     从缓存中读取广告
 */
public class AdManager2 {

    private static AdManager2 instance = null;

    private final AdCacheStore cacheStore;

    private AdManager2() {
        cacheStore = new AdCacheStore();
    }

    /**
     * The first null check avoids taking the class lock once the instance exists; the second,
     * inside the lock, stops two threads that both saw null from each building one.
     */
    public static AdManager2 getInstance() {
        if (null == instance) {
            synchronized (AdManager2.class) {
                if (null == instance) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }


    /**
     * 获取广告，外部调用入口
     */
    public void fetchAd(Context context, String bookId,
                        ZalriViaType adType, AdLoadCallback<AdExtraParams> callback) {

        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        // 先看缓存中是否有直接能用的
        AdExtraParams ad = cacheStore.getAd(bookId);
        // When a cached ad exists, adType is dereferenced before the callback runs, so it must be
        // non-null on this path.
        if (ad != null) {
            adType.name();
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
            Objects.toString(adType);
            // The list size is read after the cached ad has been delivered, and a size of 0 is the
            // only case that leads to loadNewNoah.
            if (cacheStore.getAdList(bookId).size() >= 1) {
                // 缓存里还有广告，不再拉取
                Objects.toString(adType);
            } else {
                Objects.toString(adType);
                loadNewNoah(context, adType, callback);
            }
        } else {
            adType.name();
        }
    }

    private void loadNewNoah(Context context, ZalriViaType adType, AdLoadCallback<AdExtraParams> callback) {
        // 暂无拉取逻辑
    }

}

/*
 * Resolves a search term to a direct link by asking a fixed chain of matchers in priority order,
 * and stores each answer, misses included, in an in-memory map. loadLink answers at once for an
 * empty term, an upload session or a cached term. Otherwise it runs matchLink through RxJava and
 * delivers the link or null to the callback. The singleton is built through a holder class, and
 * its constructor fixes the matcher order: full-match CMS, regular-match CMS, cached link map,
 * then model matcher.
 */
package app.search.direct;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.feature.searchpage.direct.cms.FullMatchDirectCmsData;
import com.alrivik.feature.searchpage.direct.cms.RegularMatchDirectCmsData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import async.AsyncResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import reactive.Observer2;


/**
 * 搜索直达管理类
 */
public class DirectSearchManager {

    /**
     * Queried from head to tail, and the first non-null link wins.
     */
    private final LinkedList<DirectMatcher> matchers = new LinkedList<>();
    /**
     * A term that matched nothing maps to null, so containsKey, not get, decides whether a term
     * was seen before.
     */
    private final Map<String, String> cache = new HashMap<>();

    public static DirectSearchManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 获取直达地址直接使用，不置入上传参数
     *
     * @param key           词条
     */
    public void requestLink(String key, ValueCallback<String> valueCallback) {
        loadLink(key, null, valueCallback);
    }

    /**
     * 获取直达地址，传入上传会话时回调 null
     *
     * @param key           词条
     */
    public void loadLink(String key, UploadSession session, ValueCallback<String> valueCallback) {
        // Without a callback there is nowhere to deliver a result, so no work is done.
        if (valueCallback == null) return;

        // 空词条不处理
        if (TextUtils.isEmpty(key) || session != null) {
            valueCallback.onReceiveValue(null);
            return;
        }

        // 查询缓存中是否存在词条缓存的直达信息
        if (cache.containsKey(key)) {
            valueCallback.onReceiveValue(cache.get(key));
            return;
        }

        // Both observeOn calls target the main looper, so matchLink, the cache writes and the
        // callback all run on the main thread.
        Observable.just(key)
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                .map(this::matchLink)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2<AsyncResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AsyncResult<String> asyncResult) {
                        if (asyncResult.isPresent()) {
                            String link = asyncResult.get();
                            cache.put(key, link);
                            valueCallback.onReceiveValue(link);
                        } else {
                            // Caching the miss lets later calls for this term return null from the
                            // cache without running the matchers again.
                            cache.put(key, null);
                            // A null throwable is passed only to reuse onError's path of sending
                            // null to the callback.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        valueCallback.onReceiveValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 直达匹配来源按添加顺序依次匹配（优先级由高到低）
     */
    private DirectSearchManager() {
        matchers.add(new CmsDirectSource(this, DirectSearchConstants.CMS_FULL_MATCH_DIRECT_LINK, FullMatchDirectCmsData.class));
        matchers.add(new CmsDirectSource(this, DirectSearchConstants.CMS_REGULAR_MATCH_DIRECT_LINK, RegularMatchDirectCmsData.class));
        matchers.add(new CmsCacheDirectMatcher());
        matchers.add(new CmsDirectMatcher());
    }

    /**
     * Example: if both CMS sources return null and the cached link map holds the term, the loop
     * stops at the third matcher and returns its link. If all four return null, the result is
     * empty.
     */
    AsyncResult<String> matchLink(String key) {
        String link = null;
        for (DirectMatcher matcher : matchers) {
            link = matcher.matchDirect(key);
            if (link != null) break;
        }
        return AsyncResult.ofNullable(link);
    }

    private static class InstanceHolder {

        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static DirectSearchManager instance = new DirectSearchManager();

        static DirectSearchManager get() {
            return instance;
        }
    }
}

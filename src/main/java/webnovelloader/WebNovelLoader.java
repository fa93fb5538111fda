package webnovelloader;

import android.text.TextUtils;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.reader.catalog2.ChapterFileManager;
import app.reader.webnovel.ProviderHolder;
import app.reader.webnovel.WebNovelDataCallback;
import webnovelapi.WebNovelProvider;
import webnovelapi.WebNovelRequest;

/**
 * Loads web-novel chapters through the registered web-novel provider for the chapter facade, and
 * preloads the chapter after each one the reader gets: the preloaded result is kept by its URL and
 * handed to the next non-forced load of that URL. Chapters already in the facade's file store are
 * not preloaded. Without a provider a load gets a failed response, so callers always hear back.
 */
public class WebNovelLoader {

    private final ChapterFileManager contentStore;
    /** Preloaded chapter results by chapter URL. */
    private final Map<String, WebNovelDataResponse> preloaded = new ConcurrentHashMap<>();
    /** Chapter URLs whose preload is running. */
    private final Set<String> preloading = ConcurrentHashMap.newKeySet();
    /** Reader ids that requests were made for, per user. */
    private final Map<String, Set<String>> readerIds = new ConcurrentHashMap<>();

    public WebNovelLoader(ChapterFileManager contentStore) {
        this.contentStore = contentStore;
    }

    public void load(WebNovelRequest request, WebNovelDataCallback callback) {
        if (request == null) {
            return;
        }
        String url = request.getUrl();
        if (!request.isForceUpdate() && !TextUtils.isEmpty(url)) {
            WebNovelDataResponse kept = preloaded.remove(url);
            if (kept != null) {
                if (callback != null) {
                    callback.onResult(kept);
                }
                return;
            }
        }
        WebNovelProvider provider = ProviderHolder.getProvider();
        if (provider == null) {
            if (callback != null) {
                callback.onResult(failed());
            }
            return;
        }
        provider.fetchChapterInfo(request, callback);
    }

    /**
     * Called once a chapter is filled: a content chapter ("1") with a next chapter URL gets that
     * next chapter preloaded.
     */
    public void processChapter(AuthorChapterInfo chapter, ReadBookInfo bookInfo,
                               BookChapterFacade.ChapterCallback callback) {
        if (chapter == null || bookInfo == null || !TextUtils.equals(chapter.getChapterType(), "1")) {
            return;
        }
        final String nextUrl = chapter.getNextChapterUrl();
        if (TextUtils.isEmpty(nextUrl) || preloaded.containsKey(nextUrl)) {
            return;
        }
        String userId = bookInfo.getUserId();
        if (contentStore.hasChapterContent(userId, bookInfo.getBookId(), Md5Utils.stringMd5(nextUrl, false))) {
            return;
        }
        WebNovelProvider provider = ProviderHolder.getProvider();
        if (provider == null || !preloading.add(nextUrl)) {
            return;
        }
        String readerId = bookInfo.getExtraInfo() != null ? bookInfo.getExtraInfo().get("webDalmeRiaId") : null;
        if (!TextUtils.isEmpty(readerId)) {
            String key = userId == null ? "" : userId;
            Set<String> ids = readerIds.get(key);
            if (ids == null) {
                ids = ConcurrentHashMap.newKeySet();
                readerIds.put(key, ids);
            }
            ids.add(readerId);
        }
        WebNovelRequest request = new WebNovelRequest.WebNovelRequestBuilder()
                .setReaderId(readerId)
                .setChapterUrl(nextUrl)
                .setPreload(true)
                .build();
        provider.fetchChapterInfo(request, new WebNovelDataCallback() {
            @Override
            public void onResult(WebNovelDataResponse response) {
                preloading.remove(nextUrl);
                if (response != null && response.getCode() == 0 && response.getWebNovelData() != null
                        && response.getWebNovelData().isContent()) {
                    preloaded.put(nextUrl, response);
                }
            }
        });
    }

    /** Drops the preloaded chapters and cancels the provider's tasks of the user's readers. */
    public void clear(String userId) {
        preloaded.clear();
        preloading.clear();
        Set<String> ids = readerIds.remove(userId == null ? "" : userId);
        WebNovelProvider provider = ProviderHolder.getProvider();
        if (ids != null && provider != null) {
            for (String readerId : ids) {
                provider.cancelTasks(readerId);
            }
        }
    }

    private static WebNovelDataResponse failed() {
        WebNovelDataResponse response = new WebNovelDataResponse();
        response.setCode(-1);
        response.setMsg("no provider");
        return response;
    }
}

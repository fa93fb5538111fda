/*
 * Loads cover info for a book from a data store chosen at construction, and mirrors each
 * successful load into SharedPreferences as JSON so that a later read can return the cached copy
 * without the store. Both paths build the same preference key, "book_cover_data_" plus the book
 * id, inside the "book_cover_data" preferences. Both get TrackerService from the service locator
 * to convert JSON.
 */
package cover2;

import android.text.TextUtils;

import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

import coverstore.CoverCacheHelper;
import coverstore.CoverStoreDefault;
import coverstore.CoverStoreImpl;

import account.AccountManager2;

import locator.ServiceLocator;

import app.service.api.TrackerService;

/**
 * Repository class for CoverInfoData operations
 * 负责从 DataStore 加载 CoverInfoData，以及从 SharedPreferences 读取缓存
 */
public class CoverInfoRepository {
    private final CoverStoreDefault dataStore;
    private final CoverCacheHelper coverHelper;

    /**
     * AccountManager2.isEnabled() fixes the store implementation once per instance, so a later
     * change of that flag does not affect an existing repository.
     */
    public CoverInfoRepository() {
        if (AccountManager2.isEnabled()) {
            this.dataStore = new CoverStoreImpl();
        } else {
            this.dataStore = new CoverStoreDefault();
        }
        this.coverHelper = new CoverCacheHelper();
    }

    /**
     * Returns null for an empty book id, for a missing or empty cache entry, or when parsing
     * throws. The key must match the one loadCoverInfo writes.
     */
    public CoverInfoData readCachedCoverInfo(String provide, String bookId, String chapterId) {
        CoverInfoData coverInfoData = null;
        if (!TextUtils.isEmpty(bookId)) {
            String bookCoverCacheKey = "book_cover_data_" + bookId;
            String cachedJson = SharedPrefsUtil.getString3("book_cover_data", bookCoverCacheKey, "");
            if (!TextUtils.isEmpty(cachedJson)) {
                try {
                    TrackerService service = ServiceLocator.getService(TrackerService.class);
                    coverInfoData = service.getObject(cachedJson, CoverInfoData.class);
                } catch (Exception e) {
                }
            }
        }
        return coverInfoData;
    }
    public CoverInfoData loadCoverInfo(String provide, String bookId, String chapterId) {
        CoverInfoData result = this.dataStore.fetchCoverInfo(provide, bookId, chapterId);
        if (result != null) {
            if (!TextUtils.isEmpty(bookId)) {
                // Failures while writing the cache are swallowed, so the fetched result is still
                // returned. A null result or an empty book id skips caching entirely.
                try {
                    TrackerService service = ServiceLocator.getService(TrackerService.class);
                    String cachedJson = service.formatKey(result);
                    if (!TextUtils.isEmpty(cachedJson)) {
                        String bookCoverCacheKey = "book_cover_data_" + bookId;
                        SharedPrefsUtil.putString("book_cover_data", bookCoverCacheKey, cachedJson);
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
}

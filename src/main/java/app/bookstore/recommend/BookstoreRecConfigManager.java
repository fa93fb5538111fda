/*
 * Holds the first bookstore recommendation operation config from the CMS multi-data key
 * "cms_bookstore_rec_operation_config" as a lazily created singleton. The first getConfig call
 * reads the cached data, marks it as loaded and registers this object as a listener on the same
 * key. Later calls just return the field. onMultiDataChanged replaces the field whenever an update
 * carries a non-empty list.
 */
package app.bookstore.recommend;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.readingcenter.novel.bookstore.rec.bean.BookstoreRecOperationConfig;

/**
 * 书城推荐运营位配置管理
 */
public class BookstoreRecConfigManager implements MultiDataConfigListener<BookstoreRecOperationConfig> {

    /**
     * Read and set only under the lock in getConfig, so the first read and the listener
     * registration happen once.
     */
    private boolean loaded = false;
    /**
     * Volatile because the listener writes it without the lock, and getConfig returns it after
     * leaving the lock.
     */
    private volatile BookstoreRecOperationConfig config;

    public static BookstoreRecConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static BookstoreRecConfigManager instance = new BookstoreRecConfigManager();
    }

    private BookstoreRecConfigManager() {
    }

    public BookstoreRecOperationConfig getConfig() {
        synchronized (this) {
            if (!loaded) {
                CMSData<BookstoreRecOperationConfig> data = CMSService.getInstance()
                        .getMultiDataConfig("cms_bookstore_rec_operation_config", BookstoreRecOperationConfig.class);
                if (data != null
                        && data.getBizDataList() != null
                        && !data.getBizDataList().isEmpty()) {
                    // Only the first list element is used; a missing or empty list on first load
                    // leaves config null.
                    config = data.getBizDataList().get(0);
                }
                loaded = true;
                CMSService.getInstance().addMultiDataConfigListener("cms_bookstore_rec_operation_config", true, this);
            }
        }
        return config;
    }

    @Override
    public void onMultiDataChanged(String bizKey, CMSMultiData<BookstoreRecOperationConfig> data, boolean isCache) {
        // A null or empty update keeps the previous config rather than clearing it.
        if (data != null
                && data.getBizDataList() != null
                && !data.getBizDataList().isEmpty()) {
            config = data.getBizDataList().get(0);
        }
    }
}

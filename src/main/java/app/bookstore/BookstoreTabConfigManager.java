/*
 * Lazily reads the bookstore top-tab configuration from the activation CMS configs on first use
 * and caches the first entry found. getConfigs and isSwitchOn each trigger that load, then answer
 * from the cached entry or, when none was loaded, from BookstoreTabCmsModel. The load runs at most
 * once per process, so a key absent at that moment is never looked up again.
 */
package app.bookstore;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.channel.ActivationManager;
import com.alrivik.feature.readingcenter.novel.bookstore.config.cms.BookstoreTabCmsData;
import com.alrivik.feature.readingcenter.novel.bookstore.config.cms.BookstoreTabCmsModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookstoreTabConfigManager {

    /**
     * Holder class idiom: the JVM creates the instance when getInstance first touches this class.
     */
    private static class SingletonHolder {
        static BookstoreTabConfigManager instance = new BookstoreTabConfigManager();
    }

    private BookstoreTabConfigManager() {
    }

    public static BookstoreTabConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private final AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Stays null unless the single load found a non-empty biz data list.
     */
    private BookstoreTabCmsData cmsData;

    public List<BookstoreTabCmsData.Config> getConfigs() {
        loadCmsData();
        ULog.i("a", "getBookstoreTabConfig" + " mData = " + cmsData);
        if (cmsData != null) {
            return cmsData.config;
        }
        return BookstoreTabCmsModel.getInstance().getConfigList();
    }

    public boolean isSwitchOn() {
        loadCmsData();
        ULog.i("a", "getBookstoreTabSwitch()" + " mData = " + cmsData);
        if (cmsData != null) {
            return cmsData.switchOn;
        }
        return BookstoreTabCmsModel.getInstance().isSwitchOn();
    }

    public synchronized void loadCmsData() {
        // compareAndSet lets only the first caller through; the flag is set before the checks
        // below, so an early return still counts as the one load.
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        final Map<String, String> cmsConfig = ActivationManager.getInstance().getActivationCmsConfigs();
        if (cmsConfig == null || cmsConfig.isEmpty() || !cmsConfig.containsKey("cms_novel_bookstore_top_tab_config")) {
            return;
        }
        final CMSData<BookstoreTabCmsData> cmsData = ActivationManager.getInstance().getCmsData("cms_novel_bookstore_top_tab_config", BookstoreTabCmsData.class, false);
        if (cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.cmsData = cmsData.getBizDataList().get(0);
        }
    }
}

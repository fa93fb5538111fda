/*
 * Loads the bookstore top-tab CMS config at most once per singleton, then answers tab-list and
 * switch queries from it. When nothing was loaded, it falls back to BookstoreTabCmsModel. Both
 * getters call ensureLoaded first, and an AtomicBoolean lets only the first call try the load.
 */
package bookstore;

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
   * Becomes true on the first ensureLoaded call even when that load finds no data, so an empty
   * load is never retried.
   */
  private final AtomicBoolean loaded = new AtomicBoolean(false);

  private BookstoreTabCmsData cmsData;

  private static class InstanceHolder {
    static BookstoreTabConfigManager INSTANCE = new BookstoreTabConfigManager();
  }

  public static BookstoreTabConfigManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private BookstoreTabConfigManager() {
  }

  public List<BookstoreTabCmsData.Config> getConfigs() {
    ensureLoaded();
    ULog.i("a", "getBookstoreTabConfig mData = " + cmsData);
    // A null cmsData means the load produced nothing, so the model's list is used instead.
    return cmsData != null ? cmsData.config : BookstoreTabCmsModel.getInstance().getConfigList();
  }

  public boolean isSwitchOn() {
    ensureLoaded();
    ULog.i("a", "getBookstoreTabSwitch() mData = " + cmsData);
    return cmsData != null ? cmsData.switchOn : BookstoreTabCmsModel.getInstance().isSwitchOn();
  }

  public void ensureLoaded() {
    if (!loaded.compareAndSet(false, true)) {
      return;
    }
    Map<String, String> map = ActivationManager.getInstance().getCmsConfigMap();
    // Confirms the key is in the activation CMS map before asking for parsed data, so an absent
    // config returns early.
    if (map == null || map.isEmpty() || !map.containsKey("cms_novel_bookstore_top_tab_config")) {
      return;
    }
    CMSData<BookstoreTabCmsData> listCMSData = ActivationManager.getInstance()
        .getCmsData("cms_novel_bookstore_top_tab_config", BookstoreTabCmsData.class, false);
    if (listCMSData.getBizDataList() != null && !listCMSData.getBizDataList().isEmpty()) {
      // Only the first biz data entry is kept; later entries are ignored.
      cmsData = listCMSData.getBizDataList().get(0);
    }
  }
}

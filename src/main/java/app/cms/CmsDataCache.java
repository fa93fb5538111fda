/*
 * Stores a list of CMS business objects under one key in the cms_data store and rebuilds them on
 * load. A factory supplies each empty object to fill. Every store read, delete and write happens
 * while holding the CmsModelLock class monitor.
 */
package app.cms;

import com.uc.base.data.service.DataService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.data.CmsDataWrapper;
import com.alrivik.services.cms.data.CmsPbData;
import com.alrivik.services.cms.model.CmsModelLock;

import java.util.ArrayList;
import java.util.List;

public class CmsDataCache<T extends AbsCMSData> {
    private String cacheKey;
    private CmsDataFactory<T> dataFactory;

    public CmsDataCache(String cacheKey, CmsDataFactory<T> dataFactory) {
        this.dataFactory = dataFactory;
        this.cacheKey = cacheKey;
    }

    public void clear() {
        synchronized (CmsModelLock.class) {
            DataService.obtain(false, (byte) 2, (byte) 0).delete("cms_data", cacheKey);
        }
    }

    /**
     * Returns null when nothing is stored, when the load throws, or when the stored item list is
     * null; an empty stored list gives an empty result.
     */
    public List<T> load() {
        CmsDataWrapper wrapper = null;
        synchronized (CmsModelLock.class) {
            try {
                wrapper = com.uc.browser.DataService.load("cms_data", cacheKey, CmsDataWrapper.class);
            } catch (com.uc.browser.DataService.QuakeException e) {
                // ignore
            }
        }
        if (wrapper != null) {
            List<CmsPbData.PbItem> pbItemList = wrapper.getItems();
            if (pbItemList == null) {
                return null;
            } else {
                List<T> result = new ArrayList<>();
                for (CmsPbData.PbItem pbItem : pbItemList) {
                    // Each item gets a fresh object from the factory, which is then filled from
                    // that item's stored data.
                    T item = dataFactory.create();
                    pbItem.getPbData().buildBusinessData(item);
                    result.add(item);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * A null list removes any stored entry and returns false; null elements are skipped.
     */
    public boolean save(List<T> cacheData) {
        if (cacheData == null) {
            synchronized (CmsModelLock.class) {
                DataService.obtain(false, (byte) 2, (byte) 0).delete("cms_data", cacheKey);
            }
            return false;
        }
        if (ReleaseConfig.isDevRelease()) {
            cacheData.size();
        }
        CmsDataWrapper wrapper = new CmsDataWrapper();
        List<CmsPbData.PbItem> list = new ArrayList<>();
        for (T abs : cacheData) {
            if (abs == null) {
                continue;
            }
            CmsPbData cmsPbData = new CmsPbData();
            CmsPbData.PbItem item = cmsPbData.new PbItem();
            cmsPbData.convertBusinessDataToCMSPBData(abs);
            list.add(item);
        }
        wrapper.setItems(list);
        // Delete and save share one hold of the lock, so a load holding the same lock never sees
        // the key between the two steps.
        synchronized (CmsModelLock.class) {
            DataService.obtain(false, (byte) 2, (byte) 0).delete("cms_data", cacheKey);
            com.uc.browser.DataService.save("cms_data", cacheKey, wrapper);
        }
        return true;
    }
}

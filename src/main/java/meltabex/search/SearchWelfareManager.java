/*
 * Keeps one shared instance holding the home screen's search words from the remote config key
 * "cms_search_welfare_config". The first getSearchData call schedules a load that reads the
 * config, registers CmsListener for later changes and marks the instance loaded; later calls
 * answer at once with the cached SearchData, which may be null. Config changes arrive through
 * CmsListener in updateFromCms, which replaces the cached data and pushes it to the home presenter
 * on the UI thread. parseSearchData decides whether a config is valid and builds the scrolling
 * subset, and buildSearchUrl turns a chosen word into the search page URL.
 */
package meltabex.search;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import codec.UrlEncoder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.QueryDetailV0;
import com.bririlin.scank.feature.asset.model.SourceCountBean;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.meltabex.homepage.model.search.SearchData;
import com.meltabex.homepage.model.search.SearchItem;
import com.meltabex.utils.SKFlutterUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import app.home.main.HomePagePresenter;
import app.home.main.PresenterHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWelfareManager implements SearchWelfareSource {
    // Patch hook checked at the start of each method.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Registered with CMSService only on the first load, so later loads add no second listener.
     */
    private final CmsListener cmsListener;
    /**
     * Set to true once the first load finishes; it is read and written only under lock.
     */
    private boolean loaded;
    /**
     * Set through setListener; notifyListener and updateFromCms cast it to PresenterHolder, so it
     * must be one and must be set before a config change arrives.
     */
    private SearchWelfareSource.SearchWelfareListener listener;
    /**
     * Guards loaded and every write of searchData.
     */
    private final Object lock;
    @Nullable
    private SearchData searchData;

    /**
     * Receives config changes from CMSService and forwards them to the outer instance's
     * updateFromCms, unless the patch hook claims key "1".
     */
    public class CmsListener implements DataConfigListener<SearchData> {
        private static transient ISurgeon $surgeonFlag;

        CmsListener(Object obj) {
        }

        @Override // com.uc.sdk.cms.listener.DataConfigListener
        public void onDataChanged(String formCacheString, CMSData<SearchData> cMSData, boolean isFromCacheString) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, formCacheString, cMSData, Boolean.valueOf(isFromCacheString)});
            } else {
                SearchWelfareManager.this.updateFromCms(formCacheString, cMSData, isFromCacheString);
            }
        }
    }

    /**
     * The JVM initialises this holder on first use, so the single instance is created lazily on
     * the first getInstance call and only once.
     */
    private static final class InstanceHolder {
        private static final SearchWelfareManager instance = new SearchWelfareManager();

        static SearchWelfareManager get() {
            return instance;
        }
    }

    private SearchWelfareManager() {
        this.lock = new Object();
        this.loaded = false;
        this.cmsListener = new CmsListener(null);
    }

    // Reads the CMS config on the first call, then always posts the current data to the callback.
    public static void loadSearchData(SearchWelfareManager manager, ValueCallback callback) {
        // Locking on the manager makes concurrent first loads run one after another; the second
        // sees loaded already true and skips reading the config again.
        synchronized (manager) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // Even when the hook takes over, the callback below is still posted with the
                // current data.
                surgeon.surgeon$dispatch("4", new Object[]{manager});
            } else {
                boolean firstLoad = false;
                synchronized (manager.lock) {
                    if (!manager.loaded) {
                        firstLoad = true;
                    }
                }
                if (firstLoad) {
                    CMSData cMSData = CMSService.getInstance().getDataConfig("cms_search_welfare_config", SearchData.class);
                    // Registered right after the first read, so changes from this point on reach
                    // updateFromCms.
                    CMSService.getInstance().addDataConfigListener("cms_search_welfare_config", manager.cmsListener);
                    // An empty config leaves searchData unchanged (null on the first load) and
                    // still marks the instance loaded.
                    if (cMSData != null && cMSData.getBizDataList() != null && !cMSData.getBizDataList().isEmpty()) {
                        SearchData data = manager.parseSearchData(cMSData);
                        synchronized (manager.lock) {
                            manager.searchData = data;
                            StringBuilder sb = new StringBuilder("init with search word count ");
                            // The logged count is the full list, not the scroll-visible subset.
                            List<SearchItem> list = manager.searchData != null ? manager.searchData.list : null;
                            sb.append(list != null ? list.size() : 0);
                            ULog.i("sk_sword", sb.toString());
                        }
                    } else {
                        ULog.i("sk_sword", "init without search word");
                    }
                    synchronized (manager.lock) {
                        manager.loaded = true;
                    }
                }
            }
        }
        // The callback always runs on the UI thread, after the load if this call performed it.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(manager.searchData));
    }

    /**
     * A config is valid only when its first biz entry exists, is enabled and has a non-empty list;
     * later entries are ignored. Items whose scroll_visible is "1" or "true" form loop, while list
     * keeps every item. Example: items marked "1", "0", "true" give a loop of two; if none match,
     * the whole result is null even though list has words.
     */
    private SearchData parseSearchData(CMSData<SearchData> cMSData) {
        boolean valid;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (SearchData) surgeon.surgeon$dispatch("6", new Object[]{this, cMSData});
        }
        if (cMSData == null || cMSData.getBizDataList() == null || cMSData.getBizDataList().isEmpty()) {
            valid = false;
        } else {
            valid = true;
        }
        if (valid) {
            SearchData searchData = (SearchData) cMSData.getBizDataList().get(0);
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "10")) {
                valid = ((Boolean) surgeon1.surgeon$dispatch("10", new Object[]{searchData})).booleanValue();
            } else if (searchData != null) {
                List<SearchItem> list = searchData.list;
                if (list == null || list.size() <= 0 || !searchData.enabled) {
                    valid = false;
                }
            } else {
                valid = false;
            }
            if (valid) {
                SearchData searchData2 = (SearchData) cMSData.getBizDataList().get(0);
                ArrayList<SearchItem> arrayList = new ArrayList<>();
                for (SearchItem searchItem : searchData2.list) {
                    // The match is exact and case-sensitive, so "TRUE" or "yes" does not count as
                    // visible.
                    if ((!TextUtils.equals("1", searchItem.scroll_visible) && !TextUtils.equals("true", searchItem.scroll_visible)) ? false : true) {
                        arrayList.add(searchItem);
                    }
                }
                // loop is written onto the config object itself, even when null is returned right
                // after.
                searchData2.loop = arrayList;
                if (arrayList.isEmpty()) {
                    return null;
                }
                return searchData2;
            }
        }
        return null;
    }

    /**
     * Builds the search page URL. It parses the qk_params of a fixed base URL into JSON, adds the
     * clicked word's text and id, and adds key arrays from the asset model's source-count response
     * under "sourceArray", "usgaeArray" and "uploadMethod". It then replaces qk_params with the
     * encoded JSON. A failure outside the inner block returns the base URL unchanged.
     */
    public String buildSearchUrl(SKHomeAssetModel assetSource, SearchData searchData, SearchItem searchItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this, assetSource, searchData, searchItem});
        }
        String str = "http://www.app.example?qk_tech=flutter&qk_biz=camera_assets&qk_module=camera_assets_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&unique_id=1690211873125_camera_assets_camera_assets_search";
        try {
            JSONObject params = SKFlutterUtil.parseParams(Uri.parse("http://www.app.example?qk_tech=flutter&qk_biz=camera_assets&qk_module=camera_assets_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&unique_id=1690211873125_camera_assets_camera_assets_search"));
            if (searchItem != null) {
                params.put("search_word", searchItem.text);
                params.put("search_id", searchItem.id);
            }
            // A missing response or missing data leaves out all three arrays.
            Response<SourceCountBean> response = ((SKHomeAssetModel) assetSource).getSourceCountResponse();
            if (response != null && response.getData() != null) {
                // A failure while reading the counts is only logged; the URL is still built with
                // the keys added before it.
                try {
                    SourceCountBean sourceCountBean = response.getData();
                    if (sourceCountBean.getSource() != null) {
                        JSONArray jSONArray = new JSONArray();
                        for (QueryDetailV0 detail : sourceCountBean.getSource()) {
                            jSONArray.put(detail.getKey());
                        }
                        params.put("sourceArray", jSONArray);
                    }
                    if (sourceCountBean.getUsage() != null) {
                        JSONArray jSONArray2 = new JSONArray();
                        for (QueryDetailV0 detail : sourceCountBean.getUsage()) {
                            jSONArray2.put(detail.getKey());
                        }
                        params.put("usgaeArray", jSONArray2);
                    }
                    if (sourceCountBean.getUploadSource() != null) {
                        JSONArray jSONArray3 = new JSONArray();
                        for (QueryDetailV0 detail : sourceCountBean.getUploadSource()) {
                            jSONArray3.put(detail.getKey());
                        }
                        params.put("uploadMethod", jSONArray3);
                    }
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
            }
            // The old value is removed first so the URL carries only one qk_params.
            str = URLUtil.removeParam(str, "qk_params");
            return URLUtil.addParam(str, "qk_params", UrlEncoder.encode(params.toString()), true);
        } catch (Exception e) {
            Logger2.logError("", e);
            return str;
        }
    }

    /**
     * Once loaded, the callback runs at once on the calling thread, even with null data. Before
     * that, loadSearchData is scheduled and answers later on the UI thread, so callers must not
     * assume either thread.
     */
    public void getSearchData(ValueCallback<SearchData> callback) {
        boolean flag;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            flag = ((Boolean) surgeon1.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        } else {
            synchronized (this.lock) {
                flag = this.loaded;
            }
        }
        if (flag) {
            callback.onReceiveValue(this.searchData);
        } else {
            // Several calls made before loading finishes each schedule a load; the lock in
            // loadSearchData lets only the first one read the config.
            ThreadManager.execute(() -> loadSearchData(this, callback));
        }
    }

    /**
     * Reads searchData when it runs, not when it was posted, so a later update that lands first is
     * what the presenter shows.
     */
    public static void notifyListener(SearchWelfareManager manager) {
        SearchWelfareSource.SearchWelfareListener searchListener = manager.listener;
        SearchData data = manager.searchData;
        HomePagePresenter.showSearchData(((PresenterHolder) searchListener).presenter, data);
    }

    public static SearchWelfareManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SearchWelfareManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    public void setListener(SearchWelfareSource.SearchWelfareListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }
    }

    /**
     * A non-empty but invalid config still replaces searchData with null and pushes that to the
     * presenter. An empty config clears the data without notifying the listener.
     */
    public void updateFromCms(String formCacheString, CMSData<SearchData> cMSData, boolean isFromCacheString) {
        int size;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, formCacheString, cMSData, Boolean.valueOf(isFromCacheString)});
            return;
        }
        if (cMSData != null && cMSData.getBizDataList() != null && !cMSData.getBizDataList().isEmpty()) {
            SearchData parseSearchData = parseSearchData(cMSData);
            synchronized (this.lock) {
                this.searchData = parseSearchData;
            }
            if (parseSearchData == null) {
                ULog.i("sk_sword", "update cms error, data is invalid ");
            } else {
                StringBuilder sb = new StringBuilder("update cms with search word count ");
                // The logged count is the full list, not the scroll-visible subset.
                List<SearchItem> list = parseSearchData.list;
                if (list != null) {
                    size = list.size();
                } else {
                    size = 0;
                }
                sb.append(size);
                ULog.i("sk_sword", sb.toString());
            }
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "8")) {
                surgeon1.surgeon$dispatch("8", new Object[]{this});
            } else if (ThreadManager.isMainThread()) {
                SearchWelfareSource.SearchWelfareListener searchListener = this.listener;
                SearchData data = this.searchData;
                HomePagePresenter.showSearchData(((PresenterHolder) searchListener).presenter, data);
            } else {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> notifyListener(this));
            }
            return;
        }
        ULog.i("sk_sword", "update cms without search word");
        synchronized (this.lock) {
            this.searchData = null;
        }
    }
}

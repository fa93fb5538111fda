/*
 * Keeps the CMS suggestion-card config and downloads the file it names. onDataUpdated compares the
 * first entry's file URL with the first entry in the persistent card cache; when they differ, or
 * no local path is recorded, it saves the list and starts a download whose listener calls
 * onDownloadComplete or onDownloadFailed. A finished file goes to a background task only while the
 * in-memory list still has a first entry and the file exists on disk.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.model.CmsDataStore;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cms.CmsDataCache;
import cmsmodel.BaseCmsModel;
import app.downloader.DownloadTask2;
import app.files.FileUtils;
import mediatype.MediaTypeUtil;

public class SearchUBoxCmsModel extends BaseCmsModel {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Persistent cache under the same CMS key as the model; unlike cmsDataList, which only
     * onDataUpdated sets, it is read back through load.
     */
    private CmsDataCache<SearchUBoxCmsData> cardCache = new CmsDataCache<>("cms_quark_sug_card", this);
    private List<SearchUBoxCmsData> cmsDataList;
    /**
     * CMS store root plus the guessed file name, set just before each download starts.
     */
    private String localFilePath;

    public SearchUBoxCmsModel() {
        super("cms_quark_sug_card");
    }

    /**
     * Package-level accessors that expose the private list and cache to other classes in this
     * package.
     */
    static List getCmsDataList(SearchUBoxCmsModel model) {
        return model.cmsDataList;
    }

    static CmsDataCache getCardCache(SearchUBoxCmsModel model) {
        return model.cardCache;
    }

    static String getUBoxSugDir(SearchUBoxCmsModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{model});
        }
        // The result ends in ubox/sug/ under the CMS root, which is not where localFilePath places
        // downloads.
        return CmsDataStore.getInstance().getRootPath() + "ubox/sug/";
    }

    static void onDownloadComplete(SearchUBoxCmsModel model, DownloadTask2 task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{model, task});
            return;
        }
        List<SearchUBoxCmsData> list = model.cmsDataList;
        // Nothing is posted when onDataUpdated has not run, the list is empty, its first entry is
        // null, or the task's file path is empty or absent on disk.
        if (list != null && !list.isEmpty() && model.cmsDataList.get(0) != null) {
            String filePath = task.getFilePath();
            if (!TextUtils.isEmpty(filePath) && FileUtils.exists(filePath)) {
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new SearchUBoxCmsModel$1(model, filePath));
            }
        }
    }

    static void onDownloadFailed(SearchUBoxCmsModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{model});
        }
    }

    @Override
    public AbsCMSData createData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SearchUBoxCmsData) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return new SearchUBoxCmsData();
    }

    @Override
    public AbsCMSData parseData(AbsCMSData absData, JSONArray jsonArray) throws Exception {
        SearchUBoxCmsData data = (SearchUBoxCmsData) absData;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (SearchUBoxCmsData) surgeon.surgeon$dispatch("3", new Object[]{this, data, jsonArray});
        }
        if (jsonArray == null) {
            return data;
        }
        try {
            int i = 0;
            int len = jsonArray.length();
            // Each non-null item overwrites mFileUrl, so the last one wins: items with file_url a
            // then b leave b, and an item without the key sets an empty string.
            while (i < len) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item != null) {
                    ((SearchUBoxCmsData) data).mFileUrl = item.optString("file_url", "");
                }
                i++;
            }
            return data;
        } catch (Exception e) {
            return data;
        }
    }

    @Override
    public void onDataUpdated(int version, List cmsDataList, boolean fromCache) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, version, cmsDataList, fromCache});
            return;
        }
        this.cmsDataList = cmsDataList;
        // Only the first entry drives the download; an empty list, or a first entry that is null
        // or has no file URL, stops here after the list has been stored.
        if (cmsDataList.size() > 0) {
            SearchUBoxCmsData first = (SearchUBoxCmsData) cmsDataList.get(0);
            if (first == null) {
                return;
            }
            String fileUrl = first.mFileUrl;
            if (TextUtils.isEmpty(fileUrl)) {
                return;
            }
            List<SearchUBoxCmsData> cachedList = this.cardCache.load();
            if (cachedList != null) {
                ArrayList<SearchUBoxCmsData> cached = (ArrayList<SearchUBoxCmsData>) cachedList;
                // An unchanged config is not fetched again: the cached first entry already has a
                // local file path and the same file URL.
                if (!cached.isEmpty() &&
                        cached.get(0) != null &&
                        !TextUtils.isEmpty(cached.get(0).mFilePath) &&
                        cached.get(0).mFileUrl.equals(fileUrl)) {
                    return;
                }
            }
            // The list is saved before the download runs, so the cache holds the new URL even if
            // that download later fails.
            this.cardCache.save(cmsDataList);
            String fileName = MediaTypeUtil.guessFileName(fileUrl, "");
            ISurgeon downloadSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(downloadSurgeon, "8")) {
                downloadSurgeon.surgeon$dispatch("8", new Object[]{this, fileUrl, fileName});
                return;
            }
            this.localFilePath = CmsDataStore.getInstance().getRootPath() + fileName;
            HashMap<String, String> extras = new HashMap<>();
            extras.put("biz_type", "search_page");
            extras.put("biz_stype", "ubox_cms");
            DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
            builder.setPath(this.localFilePath);
            builder.setUrl(fileUrl);
            builder.setFileName(fileName);
            builder.setOriginUrl(fileUrl);
            // Overwrite replaces any existing file with the same name at the target path; no
            // notification is shown, and the stat extras tag the business type.
            builder.setOverwrite(true);
            builder.setShowNotification(false);
            builder.setStatParams(extras);
            DownloadTaskParams params = builder.build();
            DownloadTask2 task = QuarkDownloader.getInstance().createTask(params);
            task.setStateListener(new CmsCardDownloadListener(this));
            task.start();
        }
    }

    /**
     * Reads from the persistent cache, not from the in-memory list set by onDataUpdated.
     */
    public List<SearchUBoxCmsData> getCachedCards() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.cardCache.load();
    }
}

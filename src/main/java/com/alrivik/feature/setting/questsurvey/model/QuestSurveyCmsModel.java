/*
 * Manages a single CMS-delivered survey: it parses the JSON config into a SurveyItem, and when
 * fresh data has a future end time and differs from what is cached, it clears the survey
 * directory, caches the list and starts a silent file download. SurveyDownloadListener calls back
 * into handleDownloadComplete, which reads the zip's top-level "day" and "night" entries, stores
 * their paths on the first item, extracts the archive, saves the cache and broadcasts a message to
 * show the menu blue dot. The public getters and dismiss read the persistent cache, not the
 * in-memory list, and only ever use the first item. Update and completion work both run on the
 * background thread and share surveyItems.
 */
package com.alrivik.feature.setting.questsurvey.model;

import android.text.TextUtils;

import app.archive.ZipArchiver;
import app.cms.CmsDataCache;
import app.downloader.DownloadTask2;
import app.files.FileUtils;
import app.files.FileUtils2;

import stats.EventTracker;

import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.alrivik.services.cms.data.AbsCMSData;
import com.alrivik.services.cms.model.CmsDataStore;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;

import util.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import cmsmodel.BaseCmsModel;

import org.json.JSONArray;
import org.json.JSONObject;

import mediatype.MediaTypeUtil;

import messaging.MessageBus;

public class QuestSurveyCmsModel extends BaseCmsModel {

    /**
     * Persistent store under the same key as the model; every getter reloads from it, so its
     * contents, not surveyItems, decide what callers see.
     */
    private CmsDataCache<SurveyItem> cache =
            new CmsDataCache<>("cms_quest_survey_new", this);

    QuestSurveyCmsModel(CmsConfig config) {
        super("cms_quest_survey_new");
    }


    /**
     * The holder class is initialized on the first getInstance() call, and JVM class
     * initialization creates the instance exactly once.
     */
    private static class SingletonHolder {
        private static final QuestSurveyCmsModel instance = new QuestSurveyCmsModel(null);

        static QuestSurveyCmsModel get() {
            return instance;
        }
    }

    public static QuestSurveyCmsModel getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Null until the first onDataUpdated; that method replaces it and handleDownloadComplete later
     * writes image paths into its first element.
     */
    private List<SurveyItem> surveyItems;

    @Override
    public AbsCMSData createData() {
        return new SurveyItem();
    }

    @Override
    public AbsCMSData parseData(AbsCMSData data, JSONArray jsonArray) throws Exception {
        // Every array element writes the same fields, so the last non-null object wins; with two
        // elements the result carries the second's URLs and size. Missing keys give "" or 0, a
        // null array returns data unchanged, and a JSON error stops the loop and keeps whatever
        // was already set.
        final SurveyItem surveyItem = (SurveyItem) data;
        try {
            if (jsonArray == null) {
                return data;
            }
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jonitem = jsonArray.getJSONObject(i);
                if (jonitem != null) {
                    surveyItem.webUrl = jonitem.optString("web_url", "");
                    surveyItem.fileUrl = jonitem.optString("file_url", "");
                    surveyItem.width = jonitem.optInt("width", 0);
                    surveyItem.height = jonitem.optInt("height", 0);
                }
            }
        } catch (Exception ignore) {
        }
        return surveyItem;
    }

    @Override
    public void onDataUpdated(int caller, List datalist, boolean iscache) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                // Assigned before any check, so even an update that is skipped below still
                // replaces the list the completion handler will write into.
                surveyItems = datalist;
                if (datalist.size() > 0) {
                    long newEndTime = ((SurveyItem) datalist.get(0)).getEndTime();
                    // Whole seconds, the unit this value is compared in against getEndTime().
                    long currentTime = System.currentTimeMillis() / 1000L;
                    String webUrl = ((SurveyItem) datalist.get(0)).webUrl;
                    String fileUrl = ((SurveyItem) datalist.get(0)).fileUrl;
                    // A survey needs both a page URL and a file URL; otherwise nothing is cached
                    // or downloaded.
                    if (StringUtils2.isBlank(webUrl) || StringUtils2.isBlank(fileUrl)) {
                        return;
                    }
                    List<SurveyItem> cacheDatalist = cache.load();
                    // The update is skipped only if the cached item already has a dayImagePath,
                    // meaning an earlier download was extracted, and its URLs and end time all
                    // match; a cached item without image paths is downloaded again.
                    if (cacheDatalist != null && !cacheDatalist.isEmpty() && cacheDatalist.get(0) != null && !TextUtils.isEmpty(cacheDatalist.get(0).dayImagePath)) {
                        if (cacheDatalist.get(0).webUrl.equals(webUrl) &&
                                cacheDatalist.get(0).fileUrl.equals(fileUrl) &&
                                cacheDatalist.get(0).getEndTime() == newEndTime
                        ) return;
                    }
                    // Expired surveys are neither cached nor downloaded; with currentTime 1000 and
                    // newEndTime 900, nothing happens.
                    if (currentTime < newEndTime) {
                        try {
                            // Old survey files are removed before the new download so stale day
                            // and night images do not remain; a delete failure is ignored and the
                            // download still starts.
                            FileUtils2.deleteDirectory(new File(getSurveyDir()));
                        } catch (Throwable ignore) {}

                        // Saved before downloading so the cache holds the new URLs and end time;
                        // the image paths stay empty until extraction succeeds.
                        cache.save(datalist);
                        startDownload(fileUrl, MediaTypeUtil.getFileName(fileUrl, ""));
                    }
                }
            }
        });
    }

    private String downloadPath;

    /**
     * Builds a silent download that is hidden from the download list, saves it into the survey
     * directory under the name taken from the URL, and attaches a listener that reports back to
     * this model.
     */
    private void startDownload(final String fileUrl, String filename) {
        downloadPath = getSurveyDir() + filename; // 下载保存路径
        HashMap<String, String> urlBizExtra = new HashMap<>();
        urlBizExtra.put("biz_type", "setting");
        urlBizExtra.put("biz_stype", "quest_survey");

        DownloadTaskParams.Builder builder = new DownloadTaskParams.Builder();
        builder.setPath(downloadPath);
        builder.setUrl(fileUrl);
        builder.setFileName(filename);
        builder.setOriginalUrl(fileUrl);
        builder.setSilentDownload(true);
        builder.setShowInDownloadList(false);
        builder.setBizExtra(urlBizExtra);
        DownloadTaskParams params = builder.build();
        DownloadTask2 mDownloadTask = QuarkDownloader.getInstance().createTask(params);
        mDownloadTask.setStateListener(new SurveyDownloadListener(this));
        mDownloadTask.reset();
    }

    /**
     * Runs on completion; it needs an update to have set surveyItems, and it takes the downloaded
     * file path from the task's getMessage().
     */
    void handleDownloadComplete(DownloadTask2 downloadTask2) {
        // 为空保护
        if (surveyItems == null || surveyItems.isEmpty() || surveyItems.get(0) == null) {
            return;
        }

        // 下载完成，解压并更新文件地址
        final String filePath = downloadTask2.getMessage();
        if (TextUtils.isEmpty(filePath) || !FileUtils.isValidPath(filePath)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                try {
                    // Only zip archives are handled; any other file returns without saving the
                    // cache or showing the blue dot.
                    if (!filePath.endsWith(".zip")) {
                        return;
                    }
                    List<File> files = ZipArchiver.listEntries(filePath, true, true);
                    if (!files.isEmpty()) {
                        for (int i = 0; i < files.size(); i++) {
                            File file = files.get(i);
                            // Entries without a separator are top-level, so "day" becomes rootDir
                            // + "Survey/day" while "sub/day" is ignored.
                            if (!file.getPath().contains(File.separator)) {//一层文件名: night, day
                                if (file.getName().equals("day")) {
                                    surveyItems.get(0).dayImagePath = getSurveyDir() + file.getName(); // 被解压后的文件路径
                                } else if (file.getName().equals("night")) {
                                    surveyItems.get(0).nightImagePath = getSurveyDir() + file.getName(); // 被解压后的文件路径
                                }
                            }
                        }
                        // When the archive has no night image, night mode reuses the day image
                        // path.
                        if (TextUtils.isEmpty(surveyItems.get(0).nightImagePath)) {
                            surveyItems.get(0).nightImagePath = surveyItems.get(0).dayImagePath;
                        }
                        // The paths were recorded before extraction; extracting into the same
                        // directory is what makes those files exist.
                        ZipArchiver.extractZip(filePath, getSurveyDir());
                    }
                    // Reached even when the archive lists no entries; the cache is then saved with
                    // unchanged image paths.
                    cache.save(surveyItems);
                    ((EventTracker) EventTracker.getInstance()).track("D151BC40C4C713DF534AD9EA65BD62BF");
                    // 下载成功后再广播显示蓝点
                    MessageBus.getInstance().send(MessageDef.SHOW_OR_HIDE_MAIN_MENU_BLUE_DOT, 0, 0, true);
                } catch (Throwable ignore) {}
            }
        });
    }

    /**
     * Ends with a slash so file names can be appended directly, as startDownload and the
     * extraction paths do.
     */
    private String getSurveyDir() {
        return CmsDataStore.getInstance().getRootDir() + "Survey/";
    }

    /**
     * Each getter reloads the cache per call and falls back to "" (or {0, 0} for the size) when it
     * is empty.
     */
    public String getWebUrl() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            return cacheDatalist.get(0).webUrl;
        }
        return "";
    }

    public String getDayImageUrl() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            return cacheDatalist.get(0).dayImagePath;
        }
        return "";
    }

    public String getNightImageUrl() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            return cacheDatalist.get(0).nightImagePath;
        }
        return "";
    }

    public int[] getImageSize() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            return new int[]{cacheDatalist.get(0).width, cacheDatalist.get(0).height};
        }
        return new int[]{0, 0};
    }

    /**
     * True only while the end time is in the future and the user has not dismissed it; with end
     * 2000 and now 1500 it returns true unless dismissed.
     */
    public boolean isSurveyAvailable() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            long currentTime = System.currentTimeMillis() / 1000L;
            return currentTime < cacheDatalist.get(0).getEndTime() && !cacheDatalist.get(0).dismissed;
        }
        return false;
    }

    /**
     * The flag is persisted, but a later update that saves a new list replaces it with the new
     * item's value.
     */
    public void dismiss() {
        List<SurveyItem> cacheDatalist = cache.load();
        if (cacheDatalist != null && cacheDatalist.size() != 0) {
            cacheDatalist.get(0).dismissed = true;
            cache.save(cacheDatalist);
        }
    }
}

/*
 * Decides whether a caller may use the add-navigation interface by matching a page source against
 * source prefixes and a URL against URL prefixes. Source prefixes start as four built-in values
 * and are replaced by the CMS item's list. URL prefixes come from a data.json file, which is read
 * from a downloaded zip named by the CMS item and extracted into a cache folder, or else from a
 * bundled asset. Setup runs once on a background thread when the singleton is first used, and
 * every later CMS push reruns the same parse-and-download path.
 */
package com.alrivik.feature.navigation.authority.cms;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.cms.model.CmsDataStore;
import com.ucweb.common.util.thread.ThreadManager;

import storage.StorageSpaceUtil;

import app.archive.ZipArchiver;
import app.downloader.DownloadTask2;
import app.files.FileUtils;
import app.files.FileUtils2;

import appcontext.AppContextHolder;

import util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import mediatype.MediaTypeUtil;

/**
 * 添加网址导航接口授权的CMS
 */
public class AddNavigationAuthCMSModel implements MultiDataConfigListener<AddNavigationAuthCMSData> {
    /**
     * Prefixes that matchesSourcePrefix tests against the start of a page source; the CMS list
     * replaces this list as a whole rather than being merged into it.
     */
    private ArrayList<String> sourcePrefixes = new ArrayList<>();
    /**
     * URL prefixes loaded from data.json; they are rewritten and read only inside the synchronized
     * parse and match methods.
     */
    private ArrayList<String> jsonPrefixes = new ArrayList<>();
    /**
     * Latest CMS item taken; it is kept when a later push carries no items, and downloadAuthFile
     * reads its file URL.
     */
    private AddNavigationAuthCMSData cmsData = null;
    private String downloadPath;

    private AddNavigationAuthCMSModel() {
        // Registering before the background load means a CMS push can arrive before or while the
        // cached config is parsed.
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_addnavi_jsapi_authority", false, this);
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND,
                new Runnable() {
                    @Override
                    public void run() {
                        // Defaults are added only when nothing has filled the list yet, so a CMS
                        // list that arrived first is not overwritten.
                        if (sourcePrefixes.isEmpty()) {
                            sourcePrefixes.add("flutter");
                            sourcePrefixes.add("native");
                            sourcePrefixes.add("appworker");
                            sourcePrefixes.add("aitools");
                        }
                        parseMultiData(CMSService.getInstance().getMultiDataConfig("cms_quark_addnavi_jsapi_authority", AddNavigationAuthCMSData.class));
                        // A previously extracted data.json is preferred; the bundled asset is read
                        // only when that file is missing or yields no prefixes.
                        if (FileUtils.isFileExists(getDataJsonPath())) {
                            parseJsonPrefixes(readFile(getDataJsonPath()));
                        }
                        if (jsonPrefixes.isEmpty()) {
                            parseJsonPrefixes(readAssetFile("naviauth/data.json"));
                        }
                    }
                });
    }

    private static class SingletonHolder {
        /**
         * The instance, and with it the listener registration and background load, is created on
         * the first getInstance call.
         */
        static AddNavigationAuthCMSModel INSTANCE = new AddNavigationAuthCMSModel();
    }

    public static AddNavigationAuthCMSModel getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void onMultiDataChanged(String version, CMSMultiData<AddNavigationAuthCMSData> data, boolean fromCache) {
        parseMultiData(data);
    }

    /**
     * 解析CMS数据
     */
    private void parseMultiData(CMSMultiData<AddNavigationAuthCMSData> data) {
        List<AddNavigationAuthCMSData> cmsDataList = data != null ? data.getBizDataList() : null;
        if (cmsDataList == null && data != null && !TextUtils.isEmpty(data.getDataId())) {
            cmsDataList = new ArrayList<>();
        }
        // Only the first item is used; with a null or empty list the earlier cmsData stays in use.
        if (cmsDataList != null && !cmsDataList.isEmpty()) {
            cmsData = cmsDataList.get(0);
        }
        // Nothing is done until some item has been received, and a null data object also stops
        // here.
        if (cmsData == null || data == null) {
            return;
        }

        // A missing sources field keeps the current prefixes, such as the four built-in ones.
        if (cmsData.getSources() != null) {
            sourcePrefixes = cmsData.getSources();
        }

        String dataUrl = cmsData.getFileurl();
        if (TextUtils.isEmpty(dataUrl)) {
            return;
        }
        // 文件地址未变，不重复下载
        if (FileUtils.isFileExists(getDataJsonPath())) {
            String url = SettingFlags.getString("navi_cms_add_auth_download_url_cms_quark_addnavi_jsapi_authority", "");
            if (StringUtils2.isEqual(dataUrl, url)) {
                return;
            }
        }

        String fileName = MediaTypeUtil.getFileName(dataUrl, "");
        // The zip is saved directly under the CMS root folder, next to the navi_add_auth folder it
        // is extracted into.
        downloadPath = CmsDataStore.getInstance().getRootDir() + fileName;
        HashMap<String, String> extras = new HashMap<>();
        extras.put("biz_type", "navigation");
        extras.put("biz_stype", "authority");
        DownloadTaskParams.DownloadTaskParamsBuilder paramsBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        paramsBuilder.setSavePath(downloadPath);
        paramsBuilder.setUrl(dataUrl);
        paramsBuilder.setFileName(fileName);
        paramsBuilder.setOriginalUrl(dataUrl);
        paramsBuilder.setOverwrite(true);
        paramsBuilder.setShowNotification(false);
        paramsBuilder.setExtras(extras);
        DownloadTaskParams downloadTaskParams = paramsBuilder.build();

        DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(downloadTaskParams);

        // All status reports arrive here, but only the value -3 leads to extraction.
        downloadTask.setStateListener((task,  status, current, total) -> {
            onDownloadStatus(task, status, current, total);
        });

        downloadTask.reset();
    }

    private void onDownloadStatus(DownloadTask2 task,  int downloaderStatus, long startTimeStamp, long cuttentPosition) {
        // Extraction and file reading run on a background thread instead of the listener's thread.
        if (downloaderStatus == -3) {
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
                downloadAuthFile(task);
            });
        }
    }

    private void downloadAuthFile(DownloadTask2 downloadTask) {
        // The task's message is used as the path of the downloaded zip.
        String zipFile = downloadTask.getMessage();
        try {
            // The old cache folder is deleted first so that files from an earlier zip do not mix
            // with the new ones.
            if (FileUtils2.isPathExists(getCacheDir())) {
                FileUtils2.deletePath(getCacheDir());
            }
            ZipArchiver.extractZip(zipFile, getCacheDir());
            // The URL is taken from the current cmsData, not from the task, and it is also the
            // value recorded as downloaded.
            String fileUrl = cmsData.getFileurl();
            String name = MediaTypeUtil.getFileName(fileUrl, "");
            // The finished task is found by the same URL and save path used to create it, and then
            // removed from the downloader.
            QuarkDownloader.getInstance().removeTask(QuarkDownloader.generateId(fileUrl, downloadPath, false), downloadPath, name, true);
            if (FileUtils.isFileExists(getDataJsonPath())) {
                parseJsonPrefixes(readFile(getDataJsonPath()));
                if (!jsonPrefixes.isEmpty()) {
                    SettingFlags.setString("navi_cms_add_auth_download_url_cms_quark_addnavi_jsapi_authority", fileUrl);
                }
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

    private String readFile(String path) {
        // Returns an empty string when the file cannot be read; parseJsonPrefixes rejects that as
        // invalid JSON.
        String content = "";
        try {
            File file = new File(path);
            content = FileUtils2.readText(file);
        } catch (Exception ex) {
            // ignore
        }
        return content;
    }

    /**
     * Expects an object whose data array holds prefix strings; for example, {"data":["abc"]}
     * yields the single prefix abc. The list is cleared first, so bad JSON leaves it empty rather
     * than stale, while strings added before a failing element remain.
     */
    private synchronized void parseJsonPrefixes(String json) {
        if (!jsonPrefixes.isEmpty()) {
            jsonPrefixes.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); index++) {
                String prefix = jsonArray.getString(index);
                jsonPrefixes.add(prefix);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    private String getCacheDir() {
        return CmsDataStore.getInstance().getRootDir() + "navi_add_auth";
    }

    private String getDataJsonPath() {
        // The zip must have data.json at its top level, because this path looks for it directly
        // inside the extraction folder.
        return getCacheDir() + "/data.json";
    }

    /**
     * Synchronized with parseJsonPrefixes so that a match never sees a half-rebuilt list; an empty
     * list matches nothing.
     */
    public synchronized boolean matchesJsonPrefix(String url) {
        for (String prefix : jsonPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a case-sensitive prefix test: the source flutter_page matches the default flutter.
     * It is not synchronized and walks whichever list sourcePrefixes refers to when it is called.
     */
    public boolean matchesSourcePrefix(String pageSource) {
        for (String source : sourcePrefixes) {
            if (pageSource.startsWith(source)) {
                return true;
            }
        }
        return false;
    }

    private String readAssetFile(String path) {
        String content = "";
        try {
            AssetManager assetManager = AppContextHolder.getContext().getAssets();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    assetManager.open(path), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String text = "";
            String data;
            try {
                while ((data = bufferedReader.readLine()) != null) {
                    // Lines are joined without line breaks; for JSON this only drops whitespace
                    // between tokens.
                    text += data;
                }
            } finally {
                bufferedReader.close();
            }
            // 仅在完整读取后返回内容
            content = text;
        } catch (Exception ex) {
            // ignore
        }
        return content;
    }
}

/*
 * Wraps one MediaDownloader created for a URL and headers, passing control calls (start, pause,
 * stop, reset, options, save path) straight to it and registering itself as its statistics helper.
 * When the downloader hands a statistics map to upload, the wrapper adds the referring page's host
 * and URL and gives the map to the UploadStatCallback. A failed MediaDownloader.create is thrown
 * from the constructor as an Error, and every other instance method assumes the downloader exists.
 * setLivpEnabled and setPageUrl only store state, which setSaveFilePath and upload read later, so
 * they must be called first.
 */
package com.alrivik.feature.video.cache.download.downloader.apollo.task;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.MelvaLor.Apollo.IVideoStatistic;
import com.MelvaLor.Apollo.MediaDownloader;
import com.uc.webview.base.annotations.Reflection;

import appcontext.AppContextHolder;
import urlutil.StringCrypto;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApolloMediaDownloaderBridge implements IVideoStatistic {
    private MediaDownloader downloader;
    private UploadStatCallback callback;
    protected String pageUrl;
    /**
     * When true, setSaveFilePath swaps the file name's extension for ".livp".
     */
    private boolean livpEnabled;
    private String bizKey;
    /**
     * The listener receives the downloader's state and info events, while setStatisticHelper(this)
     * routes its statistics into upload.
     */
    public ApolloMediaDownloaderBridge(String url, Map<String, String> headers,
                                       MediaDownloader.IMediaDownloadListener listener,
                                       UploadStatCallback callback,
                                       boolean enableTe) {
        this.callback = callback;
        this.downloader = MediaDownloader.create(AppContextHolder.getContext(), url, headers, null, enableTe);
        if (this.downloader == null) {
            // An Error rather than an exception: MediaDownloadTaskListener catches Error, so a
            // failed creation leaves its bridge field null.
            throw new Error("Apollo MediaDownloader init failed");
        }
        this.downloader.setDownloadListener(listener);
        this.downloader.setStatisticHelper(this);

    }

    /**
     * Global options are process-wide and use the application context, so no downloader instance
     * is needed.
     */
    @Reflection
    public static String getGlobalOption(String optName) {
        return MediaDownloader.getGlobalOption(AppContextHolder.getContext(), optName);
    }

    @Reflection
    public static int setGlobalOption(String optName, String optValue) {
        return MediaDownloader.setGlobalOption(AppContextHolder.getContext(), optName, optValue);
    }

    public void setLivpEnabled(boolean enabled) {
        livpEnabled = enabled;
    }

    /** The business key of the download (the cloud drive's engine service sets it from its config). */
    public void setBizKey(String bizKey) {
        this.bizKey = bizKey;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @Reflection
    public String getOption(String key) {
        return this.downloader.getOption(key);
    }

    @Reflection
    public boolean pause() {
        return this.downloader.pause();
    }

    @Reflection
    public void release() {

    }

    @Reflection
    public boolean remove(boolean removeDownloadFile) {
        boolean deleteFileSuccess = true;
        // The file is deleted before the stop, and both steps must succeed for true; with
        // removeDownloadFile false only the stop result counts.
        if (removeDownloadFile) {
            deleteFileSuccess = this.downloader.deleteFile();
        }
        boolean stopSuccess = this.downloader.stop();
        return deleteFileSuccess && stopSuccess;
    }

    @Reflection
    public boolean restart() {
        // Restart is mapped onto the downloader's reset.
        return this.downloader.reset();
    }

    @Reflection
    public void setAlternativeURL(String url) {
        this.downloader.setAlternativeURL(url);
    }

    @Reflection
    public boolean setDownloadMode(int mode) {
        // The downloader's own result is not read, so this always returns true.
        this.downloader.setDownloadMode(mode);
        return true;
    }

    @Reflection
    public int setOption(String key, @Nullable String value) {
        return this.downloader.setOption(key, value);
    }

    @Reflection
    public boolean setSaveFilePath(String filePath, String fileName) {
        String params = new File(filePath,fileName).getAbsolutePath();
        // Only the last extension is replaced: "clip.mov" becomes "clip.livp", "a.b.mp4" becomes
        // "a.b.livp", and a name without a dot is kept as is.
        if (livpEnabled && !TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".livp";
        }
        return this.downloader.setSaveFilePath(filePath, fileName);
    }

    @Reflection
    public boolean start() {
        return this.downloader.start();
    }

    @Reflection
    public boolean stop() {
        return this.downloader.stop();
    }

    @Override
    public boolean upload(HashMap<String, String> map) {
        // A null map reports failure and the callback is not called.
        if (map == null) {
            return false;
        }
        String referSchema = StringCrypto.getHost(pageUrl);
        // An empty host or empty page URL leaves that key out of the map instead of adding an
        // empty value.
        if (!TextUtils.isEmpty(referSchema)) {
            map.put("a_refer_host", referSchema);
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            map.put("an_pg_url", pageUrl);
        }
        if (callback != null) {
            callback.onUpload(map);
        }
        // Returns true even when no callback is set and the map goes nowhere.
        return true;
    }

    public interface UploadStatCallback {
        void onUpload(HashMap<String, String> map);
    }
}

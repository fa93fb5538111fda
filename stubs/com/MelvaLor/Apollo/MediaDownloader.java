// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A media download by the engine. Without the engine a downloader starts nothing. */
public class MediaDownloader {

    /** What a download reports. */
    public interface IMediaDownloadListener {
        void onStateToggle(int state, int extra);

        void onPlayableRanges(int[] starts, int[] ends);

        void onDownloadInfo(int what, long intExtra, long longExtra, String strExtra, HashMap<String, String> strMap);

        void onFileAttribute(int what, String value);
    }

    private final Map<String, String> options = new HashMap<>();
    private IMediaDownloadListener listener;
    private IVideoStatistic statisticHelper;
    private String url;
    private String saveDir;
    private String saveName;
    private int mode;

    protected MediaDownloader(String url) {
        this.url = url;
    }

    public static MediaDownloader create(Context context, String url, Map<String, String> headers, Object extra, boolean enableTe) {
        return new MediaDownloader(url);
    }

    public static String getGlobalOption(Context context, String key) {
        return MediaPlayer.getGlobalOption(key);
    }

    public static int setGlobalOption(Context context, String key, String value) {
        return MediaPlayer.setGlobalOption(key, value);
    }

    public void setDownloadListener(IMediaDownloadListener listener) {
        this.listener = listener;
    }

    public void setStatisticHelper(IVideoStatistic helper) {
        this.statisticHelper = helper;
    }

    public String getOption(String key) {
        return options.get(key);
    }

    public int setOption(String key, String value) {
        if (key == null) {
            return -1;
        }
        options.put(key, value);
        return 0;
    }

    public void setAlternativeURL(String url) {
        this.url = url;
    }

    public void setDownloadMode(int mode) {
        this.mode = mode;
    }

    public boolean setSaveFilePath(String dir, String name) {
        this.saveDir = dir;
        this.saveName = name;
        return dir != null && name != null;
    }

    /** Starts the download; false as the engine is not present. */
    public boolean start() {
        return false;
    }

    public boolean pause() {
        return false;
    }

    public boolean stop() {
        return true;
    }

    public boolean reset() {
        return false;
    }

    /** Deletes the file the download wrote, if any. */
    public boolean deleteFile() {
        if (saveDir == null || saveName == null) {
            return true;
        }
        java.io.File file = new java.io.File(saveDir, saveName);
        return !file.exists() || file.delete();
    }
}

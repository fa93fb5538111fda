// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A media download by the engine. The stand-in fetches the url with a plain HTTP download into
 * the save path on its own thread (resuming a partly written file with a Range request) and
 * reports as the engine does: info 103 with the total size, 102 with the bytes written, then
 * state 7 when complete, 4 when stopped, or 3 with the (negative) error code.
 */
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
    private final Map<String, String> headers = new HashMap<>();
    private volatile boolean stopped;
    private Thread worker;

    protected MediaDownloader(String url) {
        this.url = url;
    }

    public static MediaDownloader create(Context context, String url, Map<String, String> headers, Object extra, boolean enableTe) {
        MediaDownloader downloader = new MediaDownloader(url);
        if (headers != null) {
            downloader.headers.putAll(headers);
        }
        return downloader;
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

    /** Starts the download on its own thread; false without a url or save path. */
    public synchronized boolean start() {
        if (url == null || saveDir == null || saveName == null) {
            return false;
        }
        if (worker != null && worker.isAlive()) {
            return true;
        }
        stopped = false;
        worker = new Thread(this::download, "MediaDownloader");
        worker.start();
        return true;
    }

    public boolean pause() {
        return stop();
    }

    public boolean stop() {
        stopped = true;
        return true;
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            File file = new File(saveDir, saveName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = file.exists() ? file.length() : 0L;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // The file already holds every byte the server has.
                notifyInfo(103, existing);
                notifyInfo(102, existing);
                notifyState(7, 0);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                notifyState(3, -code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0L;
            long length = conn.getContentLengthLong();
            if (length >= 0) {
                notifyInfo(103, done + length);
            }
            long lastReport = 0L;
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopped) {
                        out.flush();
                        notifyInfo(102, done);
                        notifyState(4, 0);
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        notifyInfo(102, done);
                    }
                }
            }
            notifyInfo(103, done);
            notifyInfo(102, done);
            notifyState(7, 0);
        } catch (IOException | RuntimeException e) {
            if (stopped) {
                notifyState(4, 0);
            } else {
                notifyState(3, -1);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyInfo(int what, long value) {
        IMediaDownloadListener l = listener;
        if (l != null) {
            l.onDownloadInfo(what, value, 0L, null, null);
        }
    }

    private void notifyState(int state, int extra) {
        IMediaDownloadListener l = listener;
        if (l != null) {
            l.onStateToggle(state, extra);
        }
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

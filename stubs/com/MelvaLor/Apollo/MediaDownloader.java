// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A media download by the engine. The stand-in fetches the url with a plain HTTP download into
 * the save path on its own thread (resuming a partly written file with a Range request). A save
 * name ending in .m3u8 is cached as an HLS video instead: the segments go beside the playlist and
 * the saved playlist points at them, so it plays offline. It reports as the engine does: info 103
 * with the total size, 102 with the bytes written, then state 7 when complete, 4 when stopped, or
 * 3 with the (negative) error code.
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
    /** The error code that a failed HLS fetch reports with state 3. */
    private int errorCode;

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
        if (saveName.toLowerCase(Locale.ROOT).endsWith(".m3u8")) {
            downloadPlaylist();
            return;
        }
        HttpURLConnection conn = null;
        try {
            File file = new File(saveDir, saveName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = file.exists() ? file.length() : 0L;
            conn = open(url);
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

    /**
     * Caches an HLS playlist: each segment it names (resolved against the playlist's url) is saved
     * as 0.ts, 1.ts... in a folder named after the saved playlist beside it, and the saved playlist
     * names those files relative to itself. Segments saved whole by an earlier run are kept. A
     * playlist that names no segment (such as a master playlist) is an error.
     */
    private void downloadPlaylist() {
        errorCode = -1;
        try {
            String folder = saveName.substring(0, saveName.length() - ".m3u8".length());
            File segmentDir = new File(saveDir, folder);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            fetch(url, text);
            String playlist = new String(text.toByteArray(), StandardCharsets.UTF_8);
            if (!playlist.contains("#EXTINF") || !segmentDir.isDirectory() && !segmentDir.mkdirs()) {
                notifyState(3, -1);
                return;
            }
            String[] lines = playlist.split("\r?\n");
            int count = 0;
            for (String line : lines) {
                if (isSegment(line)) {
                    count++;
                }
            }
            StringBuilder saved = new StringBuilder();
            long done = 0L;
            int index = 0;
            for (String line : lines) {
                if (!isSegment(line)) {
                    saved.append(line).append('\n');
                    continue;
                }
                File segment = new File(segmentDir, index + ".ts");
                if (!segment.isFile()) {
                    // A segment is written under a temporary name, so a stopped one is fetched again.
                    File part = new File(segmentDir, index + ".ts.part");
                    try (FileOutputStream out = new FileOutputStream(part)) {
                        fetch(new URL(new URL(url), line.trim()).toString(), out);
                    }
                    if (!part.renameTo(segment)) {
                        throw new IOException("cannot save " + segment);
                    }
                }
                done += segment.length();
                index++;
                saved.append(folder).append('/').append(segment.getName()).append('\n');
                // The total is estimated from the segments so far until the last one is saved.
                notifyInfo(103, done * count / index);
                notifyInfo(102, done);
            }
            try (FileOutputStream out = new FileOutputStream(new File(saveDir, saveName))) {
                out.write(saved.toString().getBytes(StandardCharsets.UTF_8));
            }
            notifyState(7, 0);
        } catch (IOException | RuntimeException e) {
            if (stopped) {
                notifyState(4, 0);
            } else {
                notifyState(3, errorCode);
            }
        }
    }

    /** A segment line is any line that is neither blank nor a tag. */
    private static boolean isSegment(String line) {
        String trimmed = line.trim();
        return !trimmed.isEmpty() && !trimmed.startsWith("#");
    }

    /** Copies the url's body into out; a failed status (kept as the error code) or a stop throws. */
    private void fetch(String address, OutputStream out) throws IOException {
        HttpURLConnection conn = open(address);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                errorCode = -code;
                throw new IOException("HTTP " + code + " for " + address);
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (stopped) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** A connection to the address with the download's headers; nothing is sent yet. */
    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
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

    /** Deletes the file the download wrote, if any, and the segments saved beside a playlist. */
    public boolean deleteFile() {
        if (saveDir == null || saveName == null) {
            return true;
        }
        java.io.File file = new java.io.File(saveDir, saveName);
        if (saveName.toLowerCase(Locale.ROOT).endsWith(".m3u8")) {
            File segmentDir = new File(saveDir, saveName.substring(0, saveName.length() - ".m3u8".length()));
            File[] segments = segmentDir.listFiles();
            if (segments != null) {
                for (File segment : segments) {
                    segment.delete();
                }
            }
            segmentDir.delete();
        }
        return !file.exists() || file.delete();
    }
}

/*
 * Turns a remote HLS playlist into a local segment cache. startTask follows master playlists
 * through chooseVariant for at most three fetches, takes the segment URIs with segmentUrls and
 * writes a rewritten copy with writeLocalPlaylist. It then creates one downloader task and one
 * stored segment row per segment, and starts them all together. segmentUrls and writeLocalPlaylist
 * walk the same lines with the same EXTINF rule, so the i-th URL fetched lands in the file
 * segmentFileName(i) that the i-th local playlist entry names. The only state kept is the lazily
 * created singleton.
 */
package com.alrivik.feature.video.cache.download.downloader.file.m3u8;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.sdk.ulog.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cachetask.M3u8TsSubTask;
import videotask.VideoCacheTask;

/**
 * Caches an HLS (m3u8) video segment by segment with the file downloader: it reads the playlist
 * (choosing the variant closest to the task's resolution from a master playlist), stores one
 * segment row per ts piece, writes a local playlist that points at the segment files, and starts
 * the segment downloads. The task then stands at "ts_downloading"; pause, resume and completion
 * work on the stored segment rows. Must run off the main thread (database and network).
 */
public final class M3u8VideoDownloader {

    private static final String TAG = "M3u8VideoDownloader";
    /** Name of the local playlist written into the task's data folder. */
    public static final String LOCAL_PLAYLIST = "index.m3u8";
    /**
     * A master pointing to a master pointing to a media playlist still works; if a third fetch
     * still yields a variant, playlist stays null and the task fails.
     */
    private static final int MAX_PLAYLIST_DEPTH = 3;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile M3u8VideoDownloader sInstance;

    private M3u8VideoDownloader() {
    }

    public static M3u8VideoDownloader getInstance() {
        if (sInstance == null) {
            synchronized (M3u8VideoDownloader.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // create only one instance.
                if (sInstance == null) {
                    sInstance = new M3u8VideoDownloader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the task's playlist and starts downloading its segments. A task whose playlist cannot
     * be read, or holds no segment, is stored as "ts_failed".
     */
    public void startTask(VideoCacheTask task) {
        // The id is needed because segment rows are stored and deleted under task.getId().
        if (task == null || task.getId() == null) {
            return;
        }
        // Only logged; the work still runs on the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ULog.e(TAG, "startTask on the main thread");
        }
        // The download url, when set, is preferred over the task's url.
        String url = !TextUtils.isEmpty(task.getDownloadUrl()) ? task.getDownloadUrl() : task.getUrl();
        List<String> segmentUrls = null;
        List<String> playlist = null;
        try {
            String current = url;
            // Each round fetches current; a master playlist yields an absolute variant url for the
            // next round, while a media playlist (null variant) ends the loop, keeping its lines
            // and making its url the base for resolving segments and keys.
            for (int depth = 0; depth < MAX_PLAYLIST_DEPTH && current != null; depth++) {
                List<String> lines = readLines(current, task.getPageUrl());
                String variant = chooseVariant(lines, current, task.getResolution());
                if (variant == null) {
                    playlist = lines;
                    url = current;
                    break;
                }
                current = variant;
            }
            if (playlist != null) {
                segmentUrls = segmentUrls(playlist, url);
            }
        } catch (IOException e) {
            // Any fetch or parse failure leaves segmentUrls null, so the task is failed just
            // below.
            ULog.e(TAG, "read playlist failed: " + e.getMessage());
        }
        // An empty list also covers a media playlist without any EXTINF entry.
        if (segmentUrls == null || segmentUrls.isEmpty()) {
            fail(task);
            return;
        }

        File dir = new File(task.getDataDir());
        // mkdirs is tried only when the folder is missing, and a failure fails the task.
        if (!dir.exists() && !dir.mkdirs()) {
            fail(task);
            return;
        }
        try {
            writeLocalPlaylist(new File(dir, LOCAL_PLAYLIST), playlist, url);
        } catch (IOException e) {
            ULog.e(TAG, "write local playlist failed: " + e.getMessage());
            fail(task);
            return;
        }

        // Segments left from an earlier attempt are dropped, so the rows match this playlist.
        VideoCacheDatabaseManager.getInstance().deleteSegments(task.getId());
        List<QuarkDownloader.Task> handles = new ArrayList<>();
        for (int i = 0; i < segmentUrls.size(); i++) {
            String segmentUrl = segmentUrls.get(i);
            String fileName = segmentFileName(i);
            DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
            builder.setUrl(segmentUrl);
            builder.setPageUrl(task.getPageUrl());
            builder.setTitle(task.getTitle());
            builder.setFilePath(dir.getAbsolutePath());
            builder.setFileName(fileName);
            // The tag carries the same absolute segment path that the row below stores.
            builder.setTag("m3u8_ts_start:" + new File(dir, fileName).getAbsolutePath());
            builder.setSilent(true);
            builder.setShowNotification(false);
            QuarkDownloader.Task handle = QuarkDownloader.getInstance().createTask(builder.build());
            handles.add(handle);

            M3u8TsSubTask segment = new M3u8TsSubTask();
            // The row's id is the downloader's task id, tying each row to its download handle.
            segment.setId((long) handle.getTaskId());
            segment.setTaskId(task.getId());
            segment.setIndex(i);
            segment.setUrl(segmentUrl);
            segment.setPath(new File(dir, fileName).getAbsolutePath());
            segment.setStatus(QuarkDownloader.STATUS_PENDING);
            VideoCacheDatabaseManager.getInstance().updateSegment(segment);
        }

        // filePath moves from the data folder set at creation to the local playlist inside it.
        task.setTotalTsCount(segmentUrls.size());
        task.setDoneTsCount(0);
        task.setFilePath(new File(dir, LOCAL_PLAYLIST).getAbsolutePath());
        task.setState("ts_downloading");
        task.setUpdateTime(new Date());
        // The task is stored as ts_downloading before any segment download starts.
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
        QuarkDownloader.getInstance().startTasks(handles);
    }

    /**
     * Only the state is stored; the folder and any segment rows are left as they are.
     */
    private static void fail(VideoCacheTask task) {
        task.setState("ts_failed");
        task.setUpdateTime(new Date());
        VideoCacheDatabaseManager.getInstance().updateTask(task, null);
    }

    /**
     * Numbering starts at 0, so the first segment is "0.ts".
     */
    static String segmentFileName(int index) {
        return index + ".ts";
    }

    /**
     * Non-200 responses and bodies not starting with #EXTM3U raise IOException; the response is
     * closed in finally on both paths.
     */
    private static List<String> readLines(String url, String referer) throws IOException {
        HttpRequest.Builder builder = Http.get(url);
        if (!TextUtils.isEmpty(referer)) {
            builder.addHeader("Referer", referer);
        }
        HttpResponse response = builder.execute();
        try {
            if (response == null || response.statusCode() != 200) {
                throw new IOException("playlist status " + (response == null ? -1 : response.statusCode()));
            }
            String body = response.string();
            if (body == null || !body.trim().startsWith("#EXTM3U")) {
                throw new IOException("not a playlist");
            }
            List<String> lines = new ArrayList<>();
            // Splitting on an optional CR handles both CRLF and LF playlists; blank lines are
            // dropped and the rest trimmed.
            for (String line : body.split("\r?\n")) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    lines.add(trimmed);
                }
            }
            return lines;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * For a master playlist, the variant whose height is closest to the wanted resolution (the
     * highest bandwidth when none is wanted or none gives a height); null for a media playlist.
     */
    static String chooseVariant(List<String> lines, String baseUrl, int resolution) {
        String best = null;
        long bestScore = Long.MIN_VALUE;
        // The loop stops one line early because a variant's URI is on the line after its tag.
        for (int i = 0; i < lines.size() - 1; i++) {
            String line = lines.get(i);
            if (!line.startsWith("#EXT-X-STREAM-INF")) {
                continue;
            }
            String uri = lines.get(i + 1);
            // A tag on the next line means the variant has no URI, so it is skipped.
            if (uri.startsWith("#")) {
                continue;
            }
            long bandwidth = attributeNumber(line, "BANDWIDTH=");
            // For RESOLUTION=1280x720 this is 720.
            int height = (int) attributeNumber(line, "RESOLUTION=");
            long score;
            if (resolution > 0 && height > 0) {
                // Closer heights win; among equal distances the higher bandwidth wins.
                score = -((long) Math.abs(height - resolution) << 32) + bandwidth;
            } else {
                score = bandwidth;
            }
            // The strict comparison keeps the earlier variant on equal scores.
            if (best == null || score > bestScore) {
                best = resolve(baseUrl, uri);
                bestScore = score;
            }
        }
        return best;
    }

    /** BANDWIDTH gives its number; RESOLUTION=WxH gives H. 0 when absent. */
    private static long attributeNumber(String line, String key) {
        // The first occurrence of the key in the line is read, up to the next comma.
        int start = line.indexOf(key);
        if (start < 0) {
            return 0;
        }
        start += key.length();
        int end = start;
        while (end < line.length() && line.charAt(end) != ',') {
            end++;
        }
        String value = line.substring(start, end);
        if ("RESOLUTION=".equals(key)) {
            int x = value.indexOf('x');
            value = x >= 0 ? value.substring(x + 1) : "";
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A URI line counts only after an EXTINF tag, so stray URI lines are ignored; the urls come
     * back in playlist order, resolved against baseUrl.
     */
    static List<String> segmentUrls(List<String> lines, String baseUrl) {
        List<String> urls = new ArrayList<>();
        boolean expectUri = false;
        for (String line : lines) {
            if (line.startsWith("#EXTINF")) {
                expectUri = true;
            } else if (!line.startsWith("#") && expectUri) {
                urls.add(resolve(baseUrl, line));
                expectUri = false;
            }
        }
        return urls;
    }

    /** The playlist with each segment pointing at its local file, in the same order. */
    private static void writeLocalPlaylist(File file, List<String> lines, String baseUrl) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            int index = 0;
            boolean expectUri = false;
            for (String line : lines) {
                if (line.startsWith("#EXTINF")) {
                    // Segment tags are copied unchanged, so durations stay as in the remote
                    // playlist.
                    expectUri = true;
                    writer.write(line);
                } else if (!line.startsWith("#") && expectUri) {
                    // The same EXTINF rule as segmentUrls, so index here matches the segment
                    // numbering in startTask.
                    writer.write(segmentFileName(index++));
                    expectUri = false;
                } else if (line.startsWith("#EXT-X-KEY") && line.contains("URI=\"")) {
                    // Keys stay remote; a relative key URI is made absolute.
                    int start = line.indexOf("URI=\"") + 5;
                    int end = line.indexOf('"', start);
                    // An empty URI="" leaves the line unchanged.
                    if (end > start) {
                        // With a base path of /v/index.m3u8, URI="key.bin" becomes the base's
                        // scheme and host followed by /v/key.bin.
                        String keyUri = resolve(baseUrl, line.substring(start, end));
                        line = line.substring(0, start) + keyUri + line.substring(end);
                    }
                    writer.write(line);
                } else {
                    writer.write(line);
                }
                writer.write('\n');
            }
        }
    }

    static String resolve(String baseUrl, String uri) {
        // Absolute http and https URIs are returned as they are.
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        Uri base = Uri.parse(baseUrl);
        if (uri.startsWith("//")) {
            // A protocol-relative URI takes the base's scheme.
            return base.getScheme() + ":" + uri;
        }
        if (uri.startsWith("/")) {
            // A root-relative URI keeps the base's scheme and authority.
            return base.getScheme() + "://" + base.getEncodedAuthority() + uri;
        }
        // Otherwise the URI is appended to the base path's folder: with /live/hd/index.m3u8 as
        // base path, "s1.ts" gives /live/hd/s1.ts; the base's query is dropped.
        String path = base.getEncodedPath() == null ? "/" : base.getEncodedPath();
        int slash = path.lastIndexOf('/');
        String dir = slash >= 0 ? path.substring(0, slash + 1) : "/";
        return base.getScheme() + "://" + base.getEncodedAuthority() + dir + uri;
    }
}

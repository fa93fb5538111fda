package com.alrivik.feature.video.cache.download.downloader.file;

import android.os.Process;
import android.text.TextUtils;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.downloader.file.m3u8.M3u8VideoDownloader;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import cacheconfig.CacheConfig;
import mediatype.MediaTypeUtil;
import urlutil.UrlUtils;
import util.StringUtils2;
import videotask.VideoCacheTask;

/**
 * Starts a video cache download with the app's own file downloaders (the path taken when the
 * Apollo downloader is off): an m3u8 playlist is downloaded segment by segment (type 1), any
 * other video as one file (type 0). The task is stored first, then started off the main thread.
 */
public final class VideoCacheDownloader {

    /** Task type of a segmented (m3u8) download. */
    public static final int TYPE_M3U8 = 1;
    /** Task type of a single-file download. */
    public static final int TYPE_FILE = 0;

    private VideoCacheDownloader() {
    }

    /**
     * Stores a new task for the video at url and starts it.
     *
     * @param url        the (formatted) video url
     * @param title      the name the download is shown with
     * @param pageUrl    the page the video plays on
     * @param resolution the chosen resolution, such as "720" or "720p"; may be empty
     */
    public static void download(final String url, final String title, final String pageUrl, final String resolution) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Both the database and the m3u8 downloader must run off the main thread.
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                VideoCacheTask task = createTask(url, title, pageUrl, resolution);
                if (task.getType() == TYPE_M3U8) {
                    // The m3u8 downloader reads the playlist and stores a segment row per piece.
                    VideoCacheDatabaseManager.getInstance().saveTask(task, null);
                    M3u8VideoDownloader.getInstance().startTask(task);
                } else {
                    // A single file goes to the file downloader; the cache task takes the
                    // downloader's task id, so pause and resume reach the same download.
                    DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
                    builder.setUrl(url);
                    builder.setPageUrl(pageUrl);
                    builder.setTitle(title);
                    builder.setFilePath(new File(task.getSavePath()).getParent());
                    builder.setFileName(new File(task.getSavePath()).getName());
                    QuarkDownloader.Task fileTask = QuarkDownloader.getInstance().createTask(builder.build());
                    int id = fileTask.getTaskId();
                    task.setId((long) id);
                    VideoCacheDatabaseManager.getInstance().saveTask(task, null);
                    QuarkDownloader.getInstance().startTask(id, true);
                }
            }
        });
    }

    /** Whether the url names an HLS playlist. */
    static boolean isM3u8(String url) {
        String ext = MediaTypeUtil.getExtension(url);
        if (!TextUtils.isEmpty(ext)) {
            return "m3u8".equalsIgnoreCase(ext);
        }
        return url.toLowerCase(Locale.ROOT).contains(".m3u8");
    }

    /** The resolution's number ("720p" gives 720), or 0 when it has none. */
    static int parseResolution(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < resolution.length(); i++) {
            char c = resolution.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        if (digits.length() == 0 || digits.length() > 6) {
            return 0;
        }
        return Integer.parseInt(digits.toString());
    }

    /** The text with the characters a file name may not hold replaced by '_', trimmed. */
    static String toFileName(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString().trim();
    }

    static VideoCacheTask createTask(String url, String title, String pageUrl, String resolution) {
        long vid = UrlUtils.hashUrl(url);
        boolean m3u8 = isM3u8(url);
        String name = toFileName(StringUtils2.normalize(title));
        if (TextUtils.isEmpty(name)) {
            name = "video";
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        String ext = m3u8 ? "m3u8" : MediaTypeUtil.getExtension(url);
        if (TextUtils.isEmpty(ext)) {
            ext = "mp4";
        }
        String showName = name + "." + ext;
        String fileName = name + "_" + vid;
        // A segmented download keeps its segments in a folder of its own; a file download is
        // one file beside them.
        String dataDir = CacheConfig.getCacheDir() + File.separator + fileName;
        String savePath = m3u8 ? dataDir : CacheConfig.getCacheDir() + File.separator + fileName + "." + ext;

        VideoCacheTask task = new VideoCacheTask();
        task.setType(m3u8 ? TYPE_M3U8 : TYPE_FILE);
        task.setVideoUrl(url);
        task.setVideoId(vid);
        task.setTitle(title);
        task.setName(showName);
        task.setFileName(showName);
        task.setDataDir(dataDir);
        task.setSavePath(savePath);
        task.setFilePath(savePath);
        task.setPageUrl(pageUrl);
        task.setResolution(parseResolution(resolution));
        task.setPid(Process.myPid());
        task.setState("init");
        Date now = new Date();
        task.setCreateTime(now);
        task.setUpdateTime(now);
        return task;
    }
}

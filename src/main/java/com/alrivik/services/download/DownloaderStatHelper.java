package com.alrivik.services.download;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.downloader.DownloadTask2;

/** Statistics of download tasks: a task created and started from some entry of the app. */
public final class DownloaderStatHelper {

    private DownloaderStatHelper() {
    }

    private static Map<String, String> taskArgs(DownloadTask2 task, String entry) {
        Map<String, String> args = new HashMap<>();
        args.put("entry", entry == null ? "" : entry);
        if (task != null) {
            args.put("title", String.valueOf(task.getTitle()));
            args.put("total_bytes", String.valueOf(task.getTotalBytes()));
            args.put("priority", String.valueOf(task.getPriority()));
        }
        return args;
    }

    /** A download task was created from that entry. */
    public static void statTaskCreated(DownloadTask2 task, String entry) {
        StatAgent.onCustomEvent("download", "download_task_create", taskArgs(task, entry));
    }

    /** A download task started from that entry. */
    public static void reportDownloadTask(DownloadTask2 task, String entry) {
        StatAgent.onCustomEvent("download", "download_task_start", taskArgs(task, entry));
    }

    public static void reportDownload(DownloadTask2 task, String entry) {
        reportDownloadTask(task, entry);
    }
}

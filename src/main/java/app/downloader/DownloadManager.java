/*
 * Checks a download request, fills in a default store directory, removes duplicate items and turns
 * the rest into a task with one sub-task per item, returning its id or -100. The singleton's
 * constructor fills unset shared objects in DownloadContext, and later calls read the config and
 * task manager from there. A request without a store path needs DownloadContext.context set
 * beforehand, since nothing here assigns it.
 */
package app.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.downloader.adpater.impl.SimpleTaskManager;
import com.taobao.downloader.wrapper.ListenerWrapper;

import downloadimpl.DownloadConfig;
import downloadimpl.DownloadFactory;
import downloadrequest.DownloadItem;
import downloadrequest.DownloadListener;
import downloadrequest.DownloadParam;
import downloadrequest.DownloadRequest;
import downloadtask.DownloadTask;
import downloadtask.SubTask;
import downloadutil.TaskIdGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        // Only null fields are filled, so objects assigned to DownloadContext before the first
        // getInstance call are kept.
        if (DownloadContext.downloadFactory == null) {
            DownloadContext.downloadFactory = new DownloadFactory();
        }
        if (DownloadContext.taskManager == null) {
            DownloadContext.taskManager = new SimpleTaskManager();
        }
        if (DownloadContext.downloadConfig == null) {
            DownloadContext.downloadConfig = new DownloadConfig();
        }
    }

    public int startDownload(DownloadRequest downloader, DownloadListener listener) {
        List<DownloadItem> items;
        boolean isEmpty;
        // without a store path, fall back to a tmp folder in the app cache
        if (downloader != null && TextUtils.isEmpty(downloader.param.storePath) && DownloadContext.downloadConfig != null) {
            DownloadParam param = downloader.param;
            Context context = DownloadContext.context;
            // The external cache is tried first and the internal cache when it is unavailable; the
            // folder is created if missing, and its absolute path becomes storePath.
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            File file = new File(cacheDir, File.separator + "downloadsdk" + File.separator + "download-sdk/tmp");
            if (!file.exists()) {
                file.mkdirs();
            }
            param.storePath = file.getAbsolutePath();
        }
        // A missing param, a null or empty item list, or a store path that is still empty fails
        // with -100 after the listener, if any, gets onFinish(false).
        if (downloader == null || downloader.param == null || (items = downloader.items) == null || items.isEmpty() || TextUtils.isEmpty(downloader.param.storePath)) {
            if (listener != null) {
                listener.onFinish(false);
                return -100;
            }
            return -100;
        }
        Iterator<DownloadItem> itemIterator = downloader.items.iterator();
        // The loop checks every URL: an empty one ends it with isEmpty true and leads to the -100
        // failure after the loop, while reaching the end of the list takes the else branch, which
        // always returns.
        do {
            if (itemIterator.hasNext()) {
                isEmpty = TextUtils.isEmpty(itemIterator.next().url);
            } else {
                // drop duplicate items, keeping their order
                List<DownloadItem> unUniqueTaskArray = downloader.items;
                ArrayList<DownloadItem> arrayList = new ArrayList<>();
                Iterator<DownloadItem> uniqueIterator = unUniqueTaskArray.iterator();
                while (uniqueIterator.hasNext()) {
                    DownloadItem task = uniqueIterator.next();
                    // contains relies on DownloadItem equality; for example, items A, B, A become
                    // A, B.
                    if (!arrayList.contains(task)) {
                        arrayList.add(task);
                    }
                }
                // The deduplicated list also replaces the caller's list on the request object.
                downloader.items = arrayList;
                DownloadTask request = new DownloadTask();
                // A fresh id from TaskIdGenerator is stored on the task and is the value returned
                // on success.
                request.taskId = TaskIdGenerator.nextId();
                request.param = downloader.param;
                request.items = downloader.items;
                // The caller's listener is wrapped together with the request, so the task reaches
                // it only through ListenerWrapper.
                request.listener = new ListenerWrapper(downloader, listener);
                ArrayList<SubTask> subTaskArray = new ArrayList<>();
                Iterator<DownloadItem> subTaskIterator = downloader.items.iterator();
                while (subTaskIterator.hasNext()) {
                    DownloadItem item = subTaskIterator.next();
                    // Every sub-task shares the request's param object and its store path.
                    SubTask subTask = new SubTask();
                    subTask.item = item;
                    subTask.param = downloader.param;
                    subTask.storePath = downloader.param.storePath;
                    subTaskArray.add(subTask);
                }
                ((SimpleTaskManager) DownloadContext.taskManager).b(subTaskArray, request);
                return request.taskId;
            }
        } while (!isEmpty);
        if (listener != null) {
            listener.onFinish(false);
        }
        return -100;
    }
}

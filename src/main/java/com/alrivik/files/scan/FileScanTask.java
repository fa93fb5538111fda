/*
 * Base runnable that walks root directories level by level and hands the files it finds, converted
 * to models, to a posted FileModelTask. run calls scanPaths, which keeps the roots that are
 * directories and passes them to scanQueue. Each queue entry is one level of folders:
 * scanDirectory and scanChildren list every folder under the task's ScanFilter, and the subfolders
 * found form the next entry. Files leave through sendToModel in batches, counters build up in
 * stats, and onScanFinish logs them. Subclasses override scanQueue, onScanFinish and getTaskName.
 */
package com.alrivik.files.scan;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.files.util.FileThreadManager;

import filescan.FileScanManager;
import scanlog.FileScanLogger;

import filemodel.BackupDeviceModel;
import io2.FileModelTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ko2.AiFullscreenDetectedResult;
import ko2.CachedManifest;
import ko2.CloudDriveUploadManager;

public abstract class FileScanTask implements Runnable {

    protected final ScanFilter filter;
    /**
     * Volatile so a value written by another thread is seen by the scan loops, which check it
     * between folders and between levels; a cancelled scan still reaches onScanFinish.
     */
    protected volatile boolean cancelled = false;
    private final List<String> paths;
    /**
     * Running totals keyed dir_count, file_count, scan_cost and model_cost, with costs in
     * milliseconds, printed by onScanFinish.
     */
    protected final Map<String, Long> stats = new HashMap<>();
    /**
     * Elapsed-realtime start of the scan; zero until scanPaths first sets it.
     */
    protected long scanStartTime;


    public FileScanTask(List<String> paths, ScanFilter filter) {
        this.paths = paths;
        this.filter = filter;
    }

    @Override
    public void run() {
        scanPaths(paths);
    }

    /**
     * Registers the folder with FileScanManager before listing it, and updates the counters on
     * every call. A null or non-directory folder adds one to dir_count and no files, and because
     * its result is empty nothing is logged.
     */
    private CloudDriveUploadManager scanDirectory(AiFullscreenDetectedResult folder) {
        long startTime = SystemClock.elapsedRealtime();
        CloudDriveUploadManager result = new CloudDriveUploadManager();
        if (folder != null && folder.isDirectory()) {
            FileScanManager.getInstance().addFolder(folder.getPath());
            result = scanChildren(folder, filter);
        }
        long scanCost = SystemClock.elapsedRealtime() - startTime;
        // 更新scan统计信息
        stats.put("dir_count", (stats.containsKey("dir_count") ? stats.get("dir_count") : 0) + 1);
        int count = result.getFiles().size();
        stats.put("file_count", (stats.containsKey("file_count") ? stats.get("file_count") : 0) + count);
        stats.put("scan_cost", (stats.containsKey("scan_cost") ? stats.get("scan_cost") : 0) + scanCost);
        // 输出扫描结果
        if (!result.getFiles().isEmpty()
            || !result.getFolders().isEmpty()
            || !result.getExcludedFiles().isEmpty()
            || !result.getExcludedFolders().isEmpty()) {
            // 将结果分组,方便输出日志
            HashMap<String, Integer> scanResult = new HashMap<>();
            // Counts accepted files per type name; three files of one type and one of another give
            // two entries with counts 3 and 1.
            for (AiFullscreenDetectedResult file : result.getFiles()) {
                String type = file.getFileType().name();
                Integer i = scanResult.get(type);
                scanResult.put(type, i == null ? 1 : i + 1);
            }
            FileScanLogger.log("[" + getTaskName() + "][" + hashCode() + "][" + folder.getPath() + "] "
                + "scanResult: " + scanResult + ", files: " + result.getFiles().size()
                + ", folders: " + result.getFolders().size()
                + ", exFolders: " + result.getExcludedFolders().size()
                + ", exFiles: " + result.getExcludedFiles().size()
                + ", cost=" + scanCost + "ms");
        }
        return result;
    }

    /**
     * Converts each non-directory entry with CachedManifest.toModel into a new list, so callers
     * may clear their own list afterwards.
     */
    protected List<BackupDeviceModel> toFileModels(List<AiFullscreenDetectedResult> files) {
        long startTime = SystemClock.elapsedRealtime();
        ArrayList<BackupDeviceModel> fileModels = new ArrayList<>();
        for (AiFullscreenDetectedResult file : files) {
            if (file.isDirectory()) {
                continue;
            }
            fileModels.add(CachedManifest.toModel(file, true));
        }
        int count = files.size();
        long cost = SystemClock.elapsedRealtime() - startTime;
        return fileModels;
    }

    protected CloudDriveUploadManager scanChildren(AiFullscreenDetectedResult folder, ScanFilter filter) {
        CloudDriveUploadManager result = new CloudDriveUploadManager();
        File file = folder.getFile();
        // File.list returns null when the path is not a readable directory, which yields an empty
        // result.
        String[] childrenName = file.list();
        if (childrenName == null) {
            return result;
        }
        // Plain files are taken only when acceptAllItems is true for this folder, and even then
        // must pass acceptItem. Otherwise the branch below keeps only subdirectories and drops
        // files without listing them as excluded.
        boolean acceptAll = filter.acceptAllItems(folder);
        for (String name : childrenName) {
            File child = new File(file, name);
            if (TextUtils.isEmpty(child.getAbsolutePath())) {
                continue;
            }
            if (!acceptAll || !child.isFile()) {
                // Subfolders inherit the parent's source type. When accepted they keep the
                // parent's level unchanged rather than one deeper; rejected ones get no level and
                // go to the excluded list.
                if (child.isDirectory()) {
                    AiFullscreenDetectedResult fileResult = new AiFullscreenDetectedResult(child, true);
                    fileResult.setSourceType(folder.getSourceType());
                    if (filter.acceptDirectoryItem(fileResult)) {
                        fileResult.setLevel(folder.getLevel());
                        result.addFolder(fileResult);
                    } else {
                        result.addExcludedFolder(fileResult);
                    }
                }
                continue;
            }
            AiFullscreenDetectedResult fileResult = new AiFullscreenDetectedResult(child, false);
            // Files take the parent's source type, as the folders created above do.
            fileResult.setSourceType(folder.getSourceType());
            if (filter.acceptItem(fileResult)) {
                fileResult.setLevel(folder.getLevel());
                result.addFile(fileResult);

            } else {
                result.addExcludedFile(fileResult);
            }
        }
        return result;
    }


    /**
     * Posts one FileModelTask per call with a ScanStartCallback over the same models; model_cost
     * covers the conversion and the postTask call, not the posted task's work.
     */
    protected void sendToModel(List<AiFullscreenDetectedResult> resultList) {
        if (resultList.isEmpty()) {
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        List<BackupDeviceModel> fileModel = toFileModels(resultList);
        ScanStartCallback callback = new ScanStartCallback(fileModel);
        FileThreadManager.postTask(3, new FileModelTask(fileModel, callback));
        long cost = SystemClock.elapsedRealtime() - startTime;
        stats.put("model_cost", (stats.containsKey("model_cost") ? stats.get("model_cost") : 0) + cost);
    }

    protected String getTaskName() {
        return "FileScanTask";
    }

    /**
     * Logs the total time since scanStartTime, the stats map and whether the scan was cancelled.
     */
    protected void onScanFinish() {
        long cost = SystemClock.elapsedRealtime() - scanStartTime;
        FileScanLogger.log("[" + getTaskName() + "][" + hashCode() + "] onScanFinish: cost=" + cost + "ms, " + stats + ", " + cancelled);
    }

    /**
     * Scans each directory once without going deeper and stops at the first folder after
     * cancellation. It merges accepted folders and files and drops excluded entries.
     */
    protected CloudDriveUploadManager scanFolders(List<AiFullscreenDetectedResult> folders) {
        CloudDriveUploadManager cloudDriveUploadManager = new CloudDriveUploadManager();
        for (AiFullscreenDetectedResult folder : folders) {
            if (!folder.isDirectory()) {
                continue;
            }
            if (cancelled) {
                break;
            }
            CloudDriveUploadManager result = scanDirectory(folder);
            cloudDriveUploadManager.addAllFolders(result.getFolders());
            cloudDriveUploadManager.addAllFiles(result.getFiles());
        }
        return cloudDriveUploadManager;
    }

    protected void scanPaths(List<String> paths) {
        // The first call's time is kept, so a later call still measures from the scan's start.
        if (scanStartTime == 0) {
            scanStartTime = SystemClock.elapsedRealtime();
        }
        ArrayList<AiFullscreenDetectedResult> startFolders = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (file.isDirectory()) {
                startFolders.add(new AiFullscreenDetectedResult(file, true));
            }
        }
        // When no path is an existing directory, the scan ends at once, still through
        // onScanFinish.
        if (startFolders.isEmpty()) {
            onScanFinish();
            return;
        }
        scanQueue(startFolders);
    }

    protected void scanQueue(List<AiFullscreenDetectedResult> startResults) {
        // 队列初始化
        LinkedList<List<AiFullscreenDetectedResult>> folderQueue = new LinkedList<>();
        // Each queue entry is a whole level: the roots first, then all subfolders found in the
        // previous level.
        folderQueue.offer(startResults);
        while (!folderQueue.isEmpty() && !cancelled) {
            List<AiFullscreenDetectedResult> result = folderQueue.poll();
            if (result == null || result.isEmpty()) {
                continue;
            }
            CloudDriveUploadManager cloudDriveUploadManager = new CloudDriveUploadManager();
            for (AiFullscreenDetectedResult folder : result) {
                if (cancelled) {
                    break;
                }
                CloudDriveUploadManager manager = scanDirectory(folder);
                cloudDriveUploadManager.addAllFolders(manager.getFolders());
                cloudDriveUploadManager.addAllFiles(manager.getFiles());
                // Files are flushed whenever 1000 or more have gathered within a level. Example:
                // folders with 600 and 500 files send 1100 together after the second folder and
                // clear the list; the rest go out at the end of the level.
                if (cloudDriveUploadManager.getFiles().size() >= 1_000) {
                    sendToModel(cloudDriveUploadManager.getFiles());
                    cloudDriveUploadManager.getFiles().clear();
                }
            }
            // Sends whatever remains; sendToModel returns at once for an empty list.
            sendToModel(cloudDriveUploadManager.getFiles());
            if (!cloudDriveUploadManager.getFolders().isEmpty()) {
                folderQueue.offer(cloudDriveUploadManager.getFolders());
            }
        }
        onScanFinish();
    }

}

/*
 * Measures and clears the app's cache and download storage as a tree of CleanerExpandedData nodes
 * under one shared root of type 24. scan rebuilds that root: it drops the previous children, adds
 * one child per category in the order 27, 29, 28, 30, 31, 32, attaches the ten largest files found
 * under the app's data and external dirs, then calls updateSize. The ready flag is false for the
 * whole of scan, and scan is synchronized so two scans never fill the shared root at once.
 * cleanSelected deletes the stored paths of checked 27, 28 and 29 nodes, and getCategoryTree
 * supplies a lazily built template of the same six categories.
 */
package app.cleaner2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.framework.fileupdown.download.DownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import appcontext.AppContextHolder;
import messageids.CloudDriveMsgIds;
import app.url.UrlUtils;
import util.StringUtils2;
import app.cleanerui.CleanerGroup;
import app.cleanerui.CleanerItemGroup;
import cms.CmsConfig;
import messaging.MessageBus;
import messaging.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CleanerManager {

    /**
     * Per-type item store read by removeMedia, getDocumentGroups and getItemsOfType; a value is
     * used only when it is a List, treated as a list of CleanItem, and a missing key or non-list
     * value is ignored.
     */
    private SparseArray<Object> itemsByType;

    /**
     * Starts true, is set false at the start of scan and back to true at its end, so isReady
     * reports false only while a scan is filling resultData.
     */
    private final AtomicBoolean ready;

    /**
     * Root node reused by every scan and read by collectResidualCache and toJson; reset swaps in a
     * fresh one, while any caller still holding the old root keeps that object.
     */
    private CleanerExpandedData resultData;

    /**
     * Template tree built on the first getCategoryTree call and cached for later calls; scan never
     * touches it.
     */
    private CleanerExpandedData categoryTree;


    /**
     * Lower-case extensions without the leading dot; Arrays.asList makes each list fixed-size, so
     * add or remove throws UnsupportedOperationException.
     */
    public static final List DOC_EXTENSIONS;
    public static final List ARCHIVE_EXTENSIONS;
    public static final List VIDEO_EXTENSIONS;
    public static final List IMAGE_EXTENSIONS;

    static {
        DOC_EXTENSIONS = Arrays.asList("pdf", "xls", "xlsx", "ppt", "pptx", "dot", "wps", "wpss", "doc", "docx", "apk", "wpt",
                "dotx", "docm", "dotm", "rtf", "xlt", "et", "ets", "ett", "xltx", "csv", "xlsb",
                "xltm", "xlsm", "pot", "pps", "dps", "dpss", "dpt", "potx", "ppsx", "pptm",
                "potm", "ppsm", "epub", "html", "xml", "js");
        ARCHIVE_EXTENSIONS = Arrays.asList("rar", "zip", "7z", "iso", "bz2", "7-zip");
        VIDEO_EXTENSIONS = Arrays.asList("mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v", "vob", "swf", "vdat", "m3u8");
        IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "tif", "bmp");
    }


    /**
     * The argument is not read, and the holder passes null. The root starts as type 24 and
     * expanded, the same shape reset builds.
     */
    CleanerManager(CleanerPlaceholder cleanerPlaceholder) {
        this.itemsByType = new SparseArray<>();
        this.ready = new AtomicBoolean(true);
        new AtomicBoolean(false);
        this.resultData = new CleanerExpandedData();
        this.resultData.type = 24;
        this.resultData.expanded = true;
    }

    /**
     * Sums the on-disk size of each existing path, skipping missing ones and returning 0 for a
     * null or empty list. A path containing /files/pars/deleting is measured with
     * calculateSizeModifiedBefore against a cutoff of now minus the CMS minute value; with the
     * default 5 the cutoff is now minus 5 * 60000 = 300000 ms.
     */
    private long sizeOfPaths(List<String> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        long total = 0;
        for (String path : list) {
            if (FileUtils2.isPathExists(path)) {
                total = path.contains("/files/pars/deleting") ? (total + FileUtils2.calculateSizeModifiedBefore(new File(path), 0, System.currentTimeMillis() - (CmsConfig.getInt("cms_cleaner_clean_pars_deleting_modified_time", 5) * 60000L))) : (total + FileUtils2.calculateSize(new File(path), 0));
            }
        }
        return total;
    }

    /**
     * Returns the single instance the holder creates on first use.
     */
    public static CleanerManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Fills a type-30 node with the bytes taken by the signed-in cloud account's download records;
     * with no account id the size stays 0 and the download service is never contacted.
     */
    private void collectCloudDownloads(CleanerExpandedData cleanerExpandedData) {
        cleanerExpandedData.type = 30;
        cleanerExpandedData.state = 0;
        cleanerExpandedData.size = 0L;
        String accountId = CloudDriveHelper.getUserId();
        if (TextUtils.isEmpty(accountId)) {
            cleanerExpandedData.size = 0L;
            return;
        }
        DownloadManager awaitService = FileDownloadServiceConnector.getInstance().awaitService();
        try {
            // Any exception while reading or summing records resets the size to 0, so a partial
            // sum is never reported.
            List<FileDownloadRecord> records = awaitService.getRecords(accountId, 0, 0);
            if (records != null) {
                for (FileDownloadRecord fileDownloadRecord : records) {
                    String fid = fileDownloadRecord.getFid();
                    // A record with a fid in Downloaded state adds its full file size; otherwise a
                    // Downloading record with a fid, or any Pause record, adds only its downloaded
                    // bytes, and other states add nothing. Example: one Downloaded record of 100
                    // bytes plus one Pause record with 40 downloaded bytes gives 140.
                    if (TextUtils.isEmpty(fid) || fileDownloadRecord.getState() != FileDownloadRecord.State.Downloaded) {
                        if (!TextUtils.isEmpty(fid) && fileDownloadRecord.getState() == FileDownloadRecord.State.Downloading || fileDownloadRecord.getState() == FileDownloadRecord.State.Pause) {
                            cleanerExpandedData.size += fileDownloadRecord.getDownloadedSize();

                        }
                    } else {
                        cleanerExpandedData.size += fileDownloadRecord.getFileSize();

                    }
                }
            }
        } catch (Exception e) {
            cleanerExpandedData.size = 0L;
        }
    }

    /**
     * Fills a type-32 node with the size of the app data dir and the external files and cache
     * dirs, minus what the 27, 28 and 29 children of resultData already account for. It depends on
     * scan having added those children first.
     */
    private void collectResidualCache(CleanerExpandedData cleanerExpandedData) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            cleanerExpandedData.type = 32;
            cleanerExpandedData.state = 0;
            cleanerExpandedData.size = 0L;
            return;
        }
        List arrayList = new ArrayList();
        // Each directory lookup sits in its own try, so a failure on one still lets the others be
        // measured.
        try {
            String str = context.getApplicationInfo().dataDir;
            if (!TextUtils.isEmpty(str)) {
                arrayList.add(str);
            }
        } catch (Throwable ignored) {
        }
        try {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                arrayList.add(externalFilesDir.getAbsolutePath());
            }
        } catch (Throwable ignored) {
        }
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                arrayList.add(externalCacheDir.getAbsolutePath());
            }
        } catch (Throwable ignored) {
        }
        long sizeOfPaths = sizeOfPaths(arrayList);
        long knownCacheSize = 0;
        CleanerExpandedData result = this.resultData;
        List<CleanerExpandedData> list;
        // A null root or an empty child list leaves the known size at 0, so the full directory
        // total is reported.
        if (!(result == null || (list = result.list) == null || list.isEmpty())) {
            for (CleanerExpandedData child : this.resultData.list) {
                if (child.type == 27 || child.type == 29 || child.type == 28) {
                    knownCacheSize += child.size;

                }
            }
        }
        cleanerExpandedData.type = 32;
        cleanerExpandedData.state = 0;
        // Example: the dirs total 500 MB and children 27, 28 and 29 hold 80, 30 and 10 MB, so 380
        // MB is reported; if the children held more than 500 MB, Math.max clamps the result to 0.
        cleanerExpandedData.size = Math.max(0L, sizeOfPaths - knownCacheSize);
    }

    /**
     * Fills a type-31 node with the size of each immediate subdirectory of the download root
     * except the signed-in account's cloud download dir; loose files directly in the root are not
     * counted, and no paths are stored, so cleanSelected never deletes this node's content.
     */
    private void collectDownloadDirs(CleanerExpandedData cleanerExpandedData) {
        List arrayList = new ArrayList();
        String accountId = CloudDriveHelper.getUserId();
        // With no account the excluded path is empty, which can never equal an absolute path, so
        // every subdirectory is counted; otherwise exclusion is an exact string match on absolute
        // paths.
        String excludedPath = TextUtils.isEmpty(accountId) ? "" : CloudDriveHelper.getAccountDownloadPath(accountId);
        String downloadRootPath = PathConfig.getDownloadRootPath();
        if (FileUtils2.isPathExists(downloadRootPath)) {
            File file = new File(downloadRootPath);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (!(!child.isDirectory() || child.getAbsolutePath().equals(excludedPath))) {
                            arrayList.add(child.getAbsolutePath());
                        }
                    }
                }
            }
        }
        cleanerExpandedData.type = 31;
        cleanerExpandedData.state = 0;
        cleanerExpandedData.size = sizeOfPaths(arrayList);
    }

    /**
     * Fills a type-29 node with a fixed set of paths under the app cache dir plus the online
     * wallpaper cache; storing them on the node lets cleanSelected delete them, and paths that do
     * not exist add 0 to the size.
     */
    private void collectImageCache(CleanerExpandedData cleanerExpandedData) {
        Context context = AppContextHolder.getContext();
        List arrayList = new ArrayList();
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            arrayList.add(cacheDir.getAbsolutePath() + "/" + PathConfig.getDirectoryPathOfMain("gilde_cache"));
            arrayList.add(cacheDir.getAbsolutePath() + "/kQKDefaultCacheManagerCachedImageData");
            arrayList.add(cacheDir.getAbsolutePath() + "/kQKDefaultCacheManagerCachedImageData.db");
        }

        arrayList.add(PathConfig.getOnlineWallpaperCachePath());


        cleanerExpandedData.type = 29;
        cleanerExpandedData.state = 0;
        // Checked by default, so cleanSelected deletes these paths unless checked is cleared
        // before that call.
        cleanerExpandedData.checked = true;
        cleanerExpandedData.paths = arrayList;
        cleanerExpandedData.size = sizeOfPaths(arrayList);

    }

    /**
     * Same pattern as collectImageCache for type 27: two external app subdirectories plus an m3u8
     * dir under the cache dir, stored as paths and pre-checked.
     */
    private void collectVideoCache(CleanerExpandedData cleanerExpandedData) {
        Context context = AppContextHolder.getContext();
        List arrayList = new ArrayList();
        arrayList.add(FreePathConfig.getExternalAppSubDirPath("._videocache"));
        arrayList.add(FreePathConfig.getExternalAppSubDirPath(".apolloCache"));
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            arrayList.add(cacheDir.getAbsolutePath() + "/m3u8_cache");
        }


        cleanerExpandedData.type = 27;
        cleanerExpandedData.state = 0;
        cleanerExpandedData.checked = true;
        cleanerExpandedData.paths = arrayList;
        cleanerExpandedData.size = sizeOfPaths(arrayList);

    }

    /**
     * Fills sizeRankList of the given node, which scan passes as the root, with up to ten files
     * from the app data dir and external files and cache dirs, largest first; a null context or
     * null node leaves everything unchanged.
     */
    private void collectLargestFiles(CleanerExpandedData cleanerExpandedData) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        if (cleanerExpandedData != null) {
            List<File> arrayList = new ArrayList();
            File filesDir = null;
            try {
                String str = context.getApplicationInfo().dataDir;
                if (!TextUtils.isEmpty(str)) {
                    filesDir = new File(str);
                }
            } catch (Throwable th) {
            }
            if (filesDir != null) {
                arrayList.add(filesDir);
            }
            try {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    arrayList.add(externalFilesDir);
                }
            } catch (Throwable ignored) {
            }
            try {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    arrayList.add(externalCacheDir);
                }
            } catch (Throwable ignored) {
            }
            // 广度优先遍历目录，只保留最大的 10 个文件
            List<CleanerExpandedData.SizeRankItem> rankList = new ArrayList();
            for (File root : arrayList) {
                root.getAbsolutePath().hashCode();
                if (root.exists() && root.isDirectory()) {
                    LinkedList<File> linkedList = new LinkedList<>();
                    linkedList.add(root);
                    // Subdirectories are queued and walked level by level; a directory whose
                    // listFiles returns null or throws is skipped without ending the walk.
                    while (!linkedList.isEmpty()) {
                        File dir = linkedList.poll();
                        if (dir == null) {
                            continue;
                        }
                        File[] children;
                        try {
                            children = dir.listFiles();
                            if (children == null) {
                                continue;
                            }
                        } catch (Throwable ignored) {
                            continue;
                        }
                        for (File child : children) {
                            if (child != null) {
                                if (child.isDirectory()) {
                                    linkedList.add(child);
                                } else {
                                    long length = child.length();
                                    // rankList stays sorted largest first with at most ten
                                    // entries, so its last entry is the smallest kept. A non-empty
                                    // file enters while the list is short, or when strictly larger
                                    // than that smallest, so a tie is rejected. Example: with ten
                                    // entries whose smallest is 2 MB, a 3 MB file is added, the
                                    // list is re-sorted and the 2 MB entry is dropped.
                                    if (length > 0 && (rankList.size() < 10 || length > rankList.get(rankList.size() - 1).size)) {
                                        CleanerExpandedData.SizeRankItem rankItem = new CleanerExpandedData.SizeRankItem();
                                        rankItem.name = child.getAbsolutePath();
                                        rankItem.size = length;
                                        rankList.add(rankItem);
                                        Collections.sort(rankList, new FileSizeDescComparator());
                                        if (rankList.size() > 10) {
                                            rankList.remove(rankList.size() - 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Collections.sort(rankList, new SizeDescComparator());
            // The node gets a new ArrayList copy of at most ten entries, so later changes to
            // rankList cannot reach it.
            cleanerExpandedData.sizeRankList = new ArrayList(rankList.subList(0, Math.min(rankList.size(), 10)));
        }
    }

    /**
     * Deletes content for checked 27, 28 and 29 children that have a size above 0, and returns the
     * sum of their scanned sizes rather than a re-measured amount. A null node or empty child list
     * returns 0 without posting the notification.
     */
    public long cleanSelected(CleanerExpandedData cleanerExpandedData) {
        if (cleanerExpandedData == null) {
            return 0;
        }
        List<CleanerExpandedData> list = cleanerExpandedData.list;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        int[] notifyArgs = {0, 0, 0, 1};
        long cleanedSize = 0;
        for (CleanerExpandedData child : cleanerExpandedData.list) {
            switch (child.type) {
                case 27:
                case 28:
                case 29:
                    // Every 27, 28 or 29 child ends in state 4 whether or not anything was
                    // deleted; children of other types are left as they are.
                    if (child.size > 0 && child.checked) {
                        List<String> paths = child.paths;
                        if (paths == null || paths.isEmpty()) {
                            child.state = 4;
                        } else {
                            for (String path : paths) {
                                FileUtils2.deletePath(path);
                            }
                            // A type-27 child also triggers onVideoCacheCleared, and each cleaned
                            // child dispatches MSG_CACHE_CLEARED once.
                            if (child.type == 27) {
                                UrlUtils.onVideoCacheCleared();
                            }
                            MessageBus.getInstance().dispatchMessage(CloudDriveMsgIds.MSG_CACHE_CLEARED);
                            // The scanned size is added and then zeroed, so a second cleanSelected
                            // on the same node returns 0 for this child. Example: checked children
                            // of 120 and 30 bytes return 150.
                            cleanedSize += child.size;
                            child.size = 0;
                            child.state = 4;
                        }
                    } else {
                        child.state = 4;
                    }
                default:
            }
        }
        // Posted once per call that has a non-empty child list, even when nothing was deleted.
        NotificationCenter.getInstance().postNotification(NotificationDef.N_WIPE_CORE_RECORD, notifyArgs);
        System.currentTimeMillis();
        return cleanedSize;

    }

    /**
     * Replaces the root with a fresh type-24 expanded node; the old root, and any reference a
     * caller kept to it, is left as it was.
     */
    public void reset() {
        this.resultData = new CleanerExpandedData();
        this.resultData.type = 24;
        this.resultData.expanded = true;
    }

    /**
     * Removes matched items from the list stored under type and hands each removed item to an
     * ItemDeleteTask on ThreadManager. A null or empty argument, a missing key or an empty stored
     * list does nothing and sends no message; otherwise the finish message is sent even when no
     * item matched.
     */
    public void removeMedia(int type, List<String> list) {
        if (!(list != null && list.size() != 0)) {
            return;
        }
        Object obj = this.itemsByType.get(type);
        if (obj instanceof List) {
            List<CleanItem> list2 = (List<CleanItem>) obj;
            if (!(list2 == null || list2.size() == 0)) {
                List arrayList = new ArrayList();
                for (String str : list) {
                    for (CleanItem cleanItem : list2) {
                        cleanItem.getClass();
                        if (StringUtils2.isSame("", str)) {
                            arrayList.add(cleanItem);
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    // Items leave the stored list before their deletion tasks are queued, so
                    // readers of itemsByType stop seeing them right away.
                    list2.removeAll(arrayList);
                    VideoDownloadDispatcher videoDownloadDispatcher = new VideoDownloadDispatcher();
                    for (Object item : arrayList) {
                        ThreadManager.execute(new ItemDeleteTask((CleanItem) item, videoDownloadDispatcher));

                    }
                }
                MessageBus.getInstance().sendMessage(MessageDef.MSG_DELETE_QUARK_DOWNLOAD_MEDIA_FINISH);
            }
        }
    }

    /**
     * Reads the value stored under key 212 and returns a new list on each call, never null; a
     * missing or non-list value gives an empty list.
     */
    public List<CleanerGroup> getDocumentGroups() {
        Object obj = this.itemsByType.get(212);
        List<CleanerGroup> arrayList = new ArrayList();
        if (obj != null && (obj instanceof List)) {
            List<CleanItem> list = (List) obj;
            if (list.size() > 0) {
                // 仅遍历条目，不生成分组
                for (CleanItem cleanItem : list) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Same shape as getDocumentGroups for any type key: a new, never-null list, empty when the key
     * is missing or its value is not a list.
     */
    public List<CleanerItemGroup> getItemsOfType(int type) {
        Object obj = itemsByType.get(type);
        List<CleanerItemGroup> arrayList = new ArrayList();
        if (obj != null && (obj instanceof List)) {
            List<CleanItem> list = (List) obj;
            if (list.size() > 0) {
                // 仅遍历条目，不生成分组
                for (CleanItem cleanItem : list) {
                }
            }
        }
        return arrayList;
    }

    /**
     * Builds the template once and returns the cached root afterwards. Children follow the order
     * scan adds: 27, 29 and 28 collapsed with no title, then 30, 31 and 32 expanded with title and
     * description from string resources; every child starts checked with state 1.
     */
    public CleanerExpandedData getCategoryTree() {
        if (this.categoryTree == null) {
            this.categoryTree = new CleanerExpandedData();
            this.categoryTree.type = 24;
            this.categoryTree.expanded = true;
            CleanerExpandedData cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = false;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 27;
            this.categoryTree.addChild(cleanerExpandedData);
            cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = false;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 29;
            this.categoryTree.addChild(cleanerExpandedData);
            cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = false;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 28;
            this.categoryTree.addChild(cleanerExpandedData);
            cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = true;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.title = ResourceUtil.getString(R.string.cleaner_my_download_cache);
            cleanerExpandedData.desc = ResourceUtil.getString(R.string.cleaner_my_download_cache_dec);
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 30;
            this.categoryTree.addChild(cleanerExpandedData);
            cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = true;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.title = ResourceUtil.getString(R.string.cleaner_others_download_cache);
            cleanerExpandedData.desc = ResourceUtil.getString(R.string.cleaner_others_download_cache_dec);
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 31;
            this.categoryTree.addChild(cleanerExpandedData);
            cleanerExpandedData = new CleanerExpandedData();
            cleanerExpandedData.expanded = true;
            cleanerExpandedData.checked = true;
            cleanerExpandedData.title = ResourceUtil.getString(R.string.cleaner_ness_cache);
            cleanerExpandedData.desc = ResourceUtil.getString(R.string.cleaner_ness_cache_dec);
            cleanerExpandedData.state = 1;
            cleanerExpandedData.type = 32;
            this.categoryTree.addChild(cleanerExpandedData);
        }
        return this.categoryTree;
    }

    /**
     * Zeroes the root size before updateSize, then serializes the whole root with fastjson, so the
     * JSON reflects the tree left by the latest scan or reset.
     */
    public String toJson() {
        CleanerExpandedData result = this.resultData;
        result.size = 0L;
        result.updateSize();
        return JSON.toJSONString(this.resultData);
    }


    /**
     * False only between the start and end of a scan.
     */
    public boolean isReady() {
        return this.ready.get();
    }

    /**
     * Null-safe public entry that refreshes one type-30 node outside scan; it touches neither
     * resultData nor ready.
     */
    public void fillCloudDownloads(CleanerExpandedData cleanerExpandedData) {
        if (cleanerExpandedData != null) {
            collectCloudDownloads(cleanerExpandedData);
        }
    }

    /**
     * Null-safe public entry that refreshes one type-31 node outside scan; it touches neither
     * resultData nor ready.
     */
    public void fillDownloadDirs(CleanerExpandedData cleanerExpandedData) {
        if (cleanerExpandedData != null) {
            collectDownloadDirs(cleanerExpandedData);
        }
    }

    /**
     * Rebuilds resultData and returns that same shared root, not a copy. Order matters:
     * collectResidualCache subtracts the 27, 29 and 28 children, so they must be added before it,
     * and collectLargestFiles writes to the root before updateSize runs.
     */
    public synchronized CleanerExpandedData scan() {
        this.ready.set(false);
        // Dropping the old child list first keeps children from earlier scans out of this result.
        this.resultData.list = null;
        this.resultData.size = 0;
        CleanerExpandedData cleanerExpandedData = new CleanerExpandedData();
        collectVideoCache(cleanerExpandedData);
        this.resultData.addChild(cleanerExpandedData);
        cleanerExpandedData = new CleanerExpandedData();
        collectImageCache(cleanerExpandedData);
        this.resultData.addChild(cleanerExpandedData);
        cleanerExpandedData = new CleanerExpandedData();
        // The type-28 node is built inline from two external app cache dirs and, like 27 and 29,
        // stores its paths and starts checked so cleanSelected can delete it.
        List arrayList = new ArrayList();
        arrayList.add(FreePathConfig.getExternalAppCacheDirPath("pdf-cache"));
        arrayList.add(FreePathConfig.getExternalAppCacheDirPath("pdf-images"));
        cleanerExpandedData.type = 28;
        cleanerExpandedData.state = 0;
        cleanerExpandedData.checked = true;
        cleanerExpandedData.paths = arrayList;
        cleanerExpandedData.size = sizeOfPaths(arrayList);
        this.resultData.addChild(cleanerExpandedData);
        cleanerExpandedData = new CleanerExpandedData();
        collectCloudDownloads(cleanerExpandedData);
        this.resultData.addChild(cleanerExpandedData);
        cleanerExpandedData = new CleanerExpandedData();
        collectDownloadDirs(cleanerExpandedData);
        this.resultData.addChild(cleanerExpandedData);
        cleanerExpandedData = new CleanerExpandedData();
        collectResidualCache(cleanerExpandedData);
        this.resultData.addChild(cleanerExpandedData);
        collectLargestFiles(this.resultData);
        this.resultData.updateSize();
        this.ready.set(true);
        return this.resultData;

    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, only on the first getInstance
     * call, and class initialization runs once even when calls race.
     */
    private static class InstanceHolder {

        private static final CleanerManager INSTANCE = new CleanerManager(null);

        static CleanerManager get() {
            return INSTANCE;
        }
    }

}

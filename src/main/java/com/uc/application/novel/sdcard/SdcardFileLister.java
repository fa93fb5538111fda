/*
 * Lists the entries of one folder for the import browser, turning each accepted child into an
 * ImportItem. The filesystem root is replaced by the list of mount points. So is a path that
 * exists, cannot be written and lies outside every mounted storage path, so browsing starts from
 * storage roots. Failures end in a null result, not an exception.
 */
package com.uc.application.novel.sdcard;

import android.text.TextUtils;

import com.uc.util.base.system.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdcardFileLister {
    
    public static String ROOT = File.separator;
    
    /**
     * 构建子项并过滤
     */
    private List<ImportItem> buildItems(File[] subFiles, NovelFileFilter filter) {
        // Returns null when the folder could not be listed. Otherwise each child the filter
        // accepts becomes an item. A folder's child count is the number of its direct children the
        // filter accepts, without descending further. The filter must be a NovelSdcardFileFilter,
        // since its currentName is read right after accept for the same file.
        List<ImportItem> result = new ArrayList<>();
        if (subFiles == null) {
            return null;
        }
        for (File subFile : subFiles) {
            if (filter.accept(subFile)) {
                ImportItem item = new ImportItem();
                item.setPath(subFile.getPath());
                item.setLastModified(subFile.lastModified());
                item.setSize(subFile.length());
                item.setDirectory(subFile.isDirectory());
                item.setDisplayName(((NovelSdcardFileFilter) filter).currentName);
                if (subFile.isDirectory()) {
                    File[] files = subFile.listFiles();
                    int child = 0;
                    if (files != null) {
                        for (File file : files) {
                            if (filter.accept(file)) {
                                child++;
                            }
                        }
                    }
                    item.setChildCount(child);
                } else {
                    item.setChildCount(0);
                }
                result.add(item);
            }
        }
        return result;
    }
    
    /** 判断是否为已存在、不可写且不在挂载点下的路径 */
    public static boolean isUnwritablePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            List<String> mountPoints = StorageHelper.getInstance().getMountedPaths();
            boolean selectedPath = false;
            for (String mountPoint : mountPoints) {
                if (path.startsWith(mountPoint)) {
                    selectedPath = true;
                    break;
                }
            }
            // A path under a mount point never counts, even when it cannot be written.
            return file.exists() && !file.canWrite() && !selectedPath;
        }
        return false;
    }
    
    /**
     * 列出文件目录
     */
    public List<ImportItem> listFiles(String path, NovelFileFilter filter) {
        List<ImportItem> ret = null;// 要返回的文件列表
        try {
            File[] subFiles = null;
            // Mount points become the children here, and each one's modification time is set to
            // now before it is wrapped as an item.
            if (path.equals(ROOT) || isUnwritablePath(path)) {
                List<String> mountPoints = (List<String>) StorageHelper.getInstance().getMountedPaths();
                subFiles = new File[mountPoints.size()];
                int i = 0;
                for (String mountPoint : mountPoints) {
                    File rootFile = new File(mountPoint);
                    rootFile.setLastModified(System.currentTimeMillis());
                    subFiles[i] = rootFile;
                    i++;
                }
            } else {
                File file = new File(path);
                // 文件不存在,返回文件列表为null
                if (!file.exists()) {
                    ret = null;
                    return null;
                }
                // 如果是文件夹,列出其子文件及目录
                else if (file.isDirectory()) {
                    subFiles = file.listFiles();
                }
            }
            // A path that is a plain file leaves subFiles null, so buildItems returns null, as it
            // does for a missing path.
            ret = buildItems(subFiles, filter);
        }
        catch (Exception e) {
            // Do nothing on exception
        }
        return ret;
    }
}

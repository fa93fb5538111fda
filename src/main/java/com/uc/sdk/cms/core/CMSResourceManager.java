/*
 * Maps a resource code and a data item onto files under that code's store directory, and checks,
 * creates or deletes them. Each item has a directory named by its dataId, which may hold a
 * chkSum.zip pack, and a sibling dataId_res directory holding an unpacked chkSum directory.
 * isResourceReady, getResourcePath and the delete methods all build their paths through
 * getResDirPath and getResFilePath, so a change to the layout there reaches every caller.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.ut.CMSStats;

import java.io.File;

import app.cms3.FileUtils;
import app.cms3.StringUtils2;

/**
 * CMS资源管理，例如初始化资源目录、删除资源等操作，需要业务传入resCode
 */
public class CMSResourceManager {


    public static CMSResourceManager getInstance() {
        return CMSResourceManagerHolder.INSTANCE;
    }

    static class CMSResourceManagerHolder {
        static final CMSResourceManager INSTANCE = new CMSResourceManager();
    }

    static class SingletonHolder {
        static final CMSResourceManager INSTANCE = CMSResourceManagerHolder.INSTANCE;
    }

    /**
     * The work that downloads and unpacks the packs of the given items and then hands the
     * unpacked ones to the callback.
     */
    public Runnable createDownloadTask(java.util.List<CMSDataItem> items, boolean force, String resCode,
                                       cmscallback.CMSBatchCallback callback) {
        return new CMSResourceManager$3(this, items, force, resCode, callback);
    }

    /**
     * 判断资源是否就绪，如果资源文件夹不存在就检测资源zip是否存在
     */
    public boolean isResourceReady(String resCode, CMSDataItem item) {
        if (StringUtils2.isEmpty(resCode) || item == null) {
            return false;
        }
        // The unpacked directory counts first; otherwise a downloaded but not yet unpacked pack at
        // dataId/chkSum.zip also counts as ready.
        if (isResDirReady(resCode, item)) {
            return true;
        }
        final String resDirPath = getResDirPath(resCode, item.dataId);
        File zipFile = new File(resDirPath, item.chkSum + ".zip");
        return zipFile.exists();

    }

    /**
     * 删除指定业务指定dataId的资源目录
     * @param resCode 业务code
     * @param dataId 资源dataId
     */
    public void deleteResDir(String resCode, String dataId) {
        //参数校验
        if (StringUtils2.isEmpty(resCode) || StringUtils2.isEmpty(dataId)) {
            return;
        }
        //记录删除时间
        long startTime = System.currentTimeMillis();
        //获取目录路径
        String dirPath = getResDirPath(resCode, dataId);
        if (StringUtils2.isNotEmpty(dirPath)) { //目录路径有效
            File dirFile = new File(dirPath);
            if (dirFile.exists()) { //目录存在
                FileUtils.deleteRecursively(dirFile);
                // The duration is tracked only when a directory existed and was deleted.
                long duration = System.currentTimeMillis() - startTime;
                CMSStats.getInstance().trackDuration("delete_old_res_dir", duration, "", startTime);
            }
        }
    }

    /**
     * 删除指定业务cms和图片资源
     */
    public void deleteResource(String resCode, CMSDataItem item) {
        if (StringUtils2.isEmpty(resCode) || item == null) {
            return;
        }

        //删除dataId_res/chkSum资源
        String filePath = getResFilePath(resCode, item.dataId, item.chkSum);
        // getResFilePath returns null when dataId or chkSum is empty, so such items skip this step
        // and only the dataId directory is tried.
        if (StringUtils2.isNotEmpty(filePath)) { //资源路径有效
            File zipFile = new File(filePath);
            if (zipFile.exists()) { //资源存在
                FileUtils.deleteRecursively(zipFile);
            }
        }

        //删除dataId目录
        String dirPath = getResDirPath(resCode, item.dataId);
        if (StringUtils2.isNotEmpty(dirPath)) { //目录路径有效
            File dirFile = new File(dirPath);
            if (dirFile.exists()) { //目录存在
                FileUtils.deleteRecursively(dirFile);
            }
        }
    }

    /**
     * 初始化业务指定dataId的图片资源目录，保证目录存在
     * @return 返回dataId对应的图片资源目录
     */
    public String ensureResDir(String resCode, String dataId) {
        //目录名 dataId_res
        String cmsResDir = CMSFileStore.getStoreDir(resCode) + File.separator + dataId + "_res";
        //保证目录存在
        FileUtils.ensureDir(cmsResDir);
        // The returned directory is the parent of the chkSum directory that isResDirReady looks
        // for; the chkSum directory itself is not created here.
        return cmsResDir;
    }

    /**
     * 获取业务指定资源包的具体路径（文件/文件夹）
     * @param resCode 业务code
     * @param item 资源
     * @return 图片资源且dataId_res/chkSum目录就绪时返回该路径，否则返回dataId目录
     */
    public String getResourcePath(String resCode, CMSDataItem item) {
        if (StringUtils2.isEmpty(resCode) || item == null) {
            return null;
        }
        //资源为图片并且资源有效直接返回文件路径
        if (StringUtils2.isNotEmpty(item.imgPack) && isResDirReady(resCode, item)) {
            return getResFilePath(resCode, item.dataId, item.chkSum);
        } else {
            return getResDirPath(resCode, item.dataId);
        }
    }

    /**
     * 获取业务指定dataId的图片资源文件路径，路径可能为空或者无效文件
     * @param resCode 业务code
     * @param dataId 资源dataId
     * @param chkSum 资源chkSum
     * @return 为dataId_res/chkSum的路径，资源可能不存在
     */
    public String getResFilePath(String resCode, String dataId, String chkSum) {
        // Example: store directory S, dataId 42 and chkSum ab give S/42_res/ab.
        if (StringUtils2.isEmpty(resCode) || StringUtils2.isEmpty(dataId) || StringUtils2.isEmpty(chkSum)) {
            return null;
        }
        return CMSFileStore.getStoreDir(resCode) + File.separator + dataId + "_res" + File.separator + chkSum;
    }

    /**
     * 获取业务指定dataId资源路径，路径可能为空或者无效文件
     * @param resCode 业务code
     * @param dataId 资源dataId
     * @return 为dataId的路径，资源可能不存在
     */
    public String getResDirPath(String resCode, String dataId) {
        // Unlike getResFilePath, no input is checked here, so callers that need a valid path check
        // resCode and dataId first, as deleteResDir does.
        return CMSFileStore.getStoreDir(resCode) + File.separator + dataId;
    }

    //判断业务指定dataId的图片资源目录是否已经准备就绪
    public boolean isResDirReady(String resCode, CMSDataItem item) {
        if (StringUtils2.isEmpty(resCode) || item == null || StringUtils2.isEmpty(item.dataId) || StringUtils2.isEmpty(item.chkSum)) {
            return false;
        }
        String resDirPath = getResFilePath(resCode, item.dataId, item.chkSum);
        if (StringUtils2.isEmpty(resDirPath)) {
            return false;
        }
        File dir = new File(resDirPath);
        // A plain file at that path does not count; it must be a directory.
        return dir.exists() && dir.isDirectory();
    }

}

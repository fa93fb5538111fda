/*
 * Unpacks CMS resource zips still stored as "<chkSum>.zip" in a resource directory into the
 * directory layout given by CMSResourceManager, and prunes leftovers for items already in that
 * layout. run walks a copy of the cache, calls migrateItem for every non-null item, then reports
 * the elapsed time as migrate_res. migrateItem either cleans up an item whose resource directory
 * is ready, or unzips its zip through a temp directory and a rename.
 */
package com.uc.sdk.cms.core;

import app.cms3.FileUtils;
import app.cms3.StringUtils2;
import app.cms3.ZipUtils;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.ut.UTReporter;
import com.uc.sdk.cms.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.List;

public class CMSResourceMigrationTask implements Runnable {
    public CMSResourceMigrationTask() {
    }

    private boolean migrateItem(String resCode, CMSDataItem item) {
        // Items missing a code, dataId or checksum are skipped, since every path below is built
        // from them.
        if (StringUtils2.isEmpty(resCode) || item == null || StringUtils2.isEmpty(item.dataId) || StringUtils2.isEmpty(item.chkSum)) {
            return false;
        }
        // For an item already in place, its getResDirPath directory is deleted if present and
        // sibling entries under its _res directory are pruned; nothing is unzipped in this case.
        if (CMSResourceManager.SingletonHolder.INSTANCE.isResDirReady(resCode, item)) {
            String resDirPath = CMSResourceManager.SingletonHolder.INSTANCE.getResDirPath(resCode, item.dataId);
            File resDir = new File(resDirPath);
            if (resDir.exists()) {
                CMSResourceManager.SingletonHolder.INSTANCE.deleteResDir(resCode, item.dataId);
            }
            deleteDutyDirs(resCode, item.dataId, item.chkSum);
            return false;
        }
        String resDirPath2 = CMSResourceManager.SingletonHolder.INSTANCE.getResDirPath(resCode, item.dataId);
        String zipRelativePath = item.chkSum + ".zip";
        // For example, chkSum abc gives <resDir>/abc.zip; without that file there is nothing to
        // migrate.
        String zipPath = resDirPath2 + File.separator + zipRelativePath;
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            return false;
        }
        String unzipPath = CMSResourceManager.SingletonHolder.INSTANCE.getResFilePath(resCode, item.dataId, item.chkSum);
        // Unpacks into a "-temp" sibling first and renames it into place, so the final directory
        // appears only once unzipping succeeded; a failed rename falls back to copying.
        String tempPath = unzipPath + "-temp";
        try {
            File tempDir = new File(tempPath);
            if (tempDir.exists()) {
                FileUtils.deleteRecursively(tempDir);
            }
            FileUtils.ensureDir(tempPath);
            ZipUtils.unzip(zipFile.getAbsolutePath(), tempPath);
            File targetDir = new File(unzipPath);
            if (targetDir.exists()) {
                FileUtils.deleteRecursively(targetDir);
            }
            boolean renamed = tempDir.renameTo(targetDir);
            if (!renamed) {
                Logger.e("CMSResourceMigrationTask failed to rename temp dir, try copy");
                if (!StringUtils2.isEmpty(tempPath) && !StringUtils2.isEmpty(unzipPath)) {
                    File srcDir = new File(tempPath);
                    File destDir = new File(unzipPath);
                    FileUtils.copyDir(srcDir, destDir);
                }
                FileUtils.deleteRecursively(tempDir);
            }
            // Returns true only when an unzip finished; every other path returns false.
            return true;
        } catch (Throwable e) {
            Logger.e("CMSResourceMigrationTask migration failed for " + resCode, e);
            // On failure, deleteFile is called on the temp path, and the source zip is left where
            // it was.
            FileUtils.deleteFile(tempPath);
            return false;
        }
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        try {
            CMSDataCacheManager cacheManager = CMSDataCacheManager.SingletonHolder.INSTANCE;
            // Works on a copy, so cache changes during the migration do not affect the loop; an
            // empty copy returns before any time is reported.
            ConcurrentHashMap<String, List<CMSDataItem>> cacheCopy = cacheManager.getCacheCopy();
            if (cacheCopy.isEmpty()) {
                return;
            }
            for (String resCode : cacheCopy.keySet()) {
                List<CMSDataItem> items = cacheCopy.get(resCode);
                if (items == null || items.isEmpty()) {
                    continue;
                }
                for (CMSDataItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    migrateItem(resCode, item);
                }
            }
            long elapsed = System.currentTimeMillis() - startTime;
            UTReporter.getInstance().reportTime("migrate_res", elapsed, "", startTime);
        } catch (Throwable e) {
            Logger.e("CMSResourceMigrationTask migration error", e);
        }
    }

    // Removes every entry under the item's "_res" dir except the current checksum dir and its temp dir.
    private void deleteDutyDirs(String resCode, String dataId, String chkSum) {
        // Any empty argument returns without touching the disk.
        if (StringUtils2.isEmpty(resCode) || StringUtils2.isEmpty(dataId) || StringUtils2.isEmpty(chkSum)) {
            return;
        }
        // For dataId 42, this is the store directory of resCode followed by 42_res.
        File parentDir = new File(CMSFileStore.getStoreDir(resCode) + File.separator + dataId + "_res");
        if (!parentDir.exists() || !parentDir.isDirectory()) {
            return;
        }
        File[] files = parentDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String keepMd5 = chkSum;
        String tempKeep = keepMd5 + "-temp";
        for (File file : files) {
            if (file == null) {
                continue;
            }
            String name = file.getName();
            if (!name.equals(keepMd5) && !name.equals(tempKeep)) {
                FileUtils.deleteRecursively(file);
            }
        }
    }
}

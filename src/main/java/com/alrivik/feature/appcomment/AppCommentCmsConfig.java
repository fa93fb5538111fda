/*
 * Lazily loads the first "cms_appstore_comment" entry from the CMS service, unzips its Lottie pack
 * next to the CMS image pack, and keeps the entry for callers. getCmsData fetches the current
 * config once under the instance lock and registers this object as a listener. Later updates
 * arrive through onMultiDataChanged, which reapplies them under the same lock. An entry is stored
 * even when extraction fails, but its lottiePath is then left unset.
 */
package com.alrivik.feature.appcomment;

import app.archive.ZipArchiver;
import app.files.FileUtils;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppCommentCmsConfig implements MultiDataConfigListener<AppCommentCmsData> {

    private boolean loaded = false;
    private volatile AppCommentCmsData cmsData;

    /**
     * Only the first business entry is used; a null or empty list leaves the previously stored
     * cmsData in place.
     */
    private void applyCmsData(CMSMultiData<AppCommentCmsData> cmsData) {
        List<AppCommentCmsData> list = cmsData != null ? cmsData.getBizDataList() : null;
        if (list != null && !list.isEmpty()) {
            AppCommentCmsData data = list.get(0);
            File lottieZipFile = new File(cmsData.getImagePackSavePath(), data.getLottieUrl());
            File lottieDestDir = new File(cmsData.getImagePackSavePath(), "appcomment_" + data.getMid());
            // A directory that already holds a "day" entry is reused, so each mid's pack is
            // unpacked only once.
            boolean isExtracted = hasExtractedPack(lottieDestDir);
            if (!isExtracted) {
                // Removes any partial or stale directory before unpacking, so leftover files
                // cannot pass the check afterwards.
                FileUtils.delete(lottieDestDir);
                try {
                    ZipArchiver.unzipFile(lottieZipFile.getAbsolutePath(), lottieDestDir.getAbsolutePath());
                    isExtracted = hasExtractedPack(lottieDestDir);
                } catch (IOException ignored) {
                    // If unzipping fails, the directory is removed and isExtracted stays false, so
                    // lottiePath is not set.
                    FileUtils.delete(lottieDestDir);
                }
            }
            if (isExtracted) {
                data.lottiePath = lottieDestDir.getAbsolutePath();
            }
            this.cmsData = data;
        }
    }

    /**
     * Counts the pack as extracted only if a top-level entry named "day" exists; entries whose
     * names start with "__" or "." are skipped.
     */
    private boolean hasExtractedPack(File lottieDestDir) {
        if (!lottieDestDir.isDirectory() || !lottieDestDir.exists()) {
            return false;
        }
        File[] files = lottieDestDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File cacheFile = files[i];
            String fileName = cacheFile.getName();
            if (cacheFile.getPath().endsWith(File.separator)
                || fileName.startsWith("__")
                || fileName.startsWith(".")) {
                continue;
            }
            if (cacheFile.getName().equals("day")) {
                return true;
            }
        }
        return false;
    }

    public AppCommentCmsData getCmsData() {
        synchronized (this) {
            if (!loaded) {
                applyCmsData(CMSService.getInstance().getMultiDataConfig("cms_appstore_comment", AppCommentCmsData.class));
                CMSService.getInstance().addMultiDataConfigListener("cms_appstore_comment", false, this);
                loaded = true;
            }
        }
        // Read outside the lock; the field is volatile, so a value written by a listener update is
        // visible here.
        return cmsData;
    }

    @Override
    public void onMultiDataChanged(String uniqueName, CMSMultiData<AppCommentCmsData> cmsData, boolean priority) {
        synchronized (this) {
            applyCmsData(cmsData);
        }
    }

    static class AppCommentCmsConfigHolder {
        static AppCommentCmsConfig INSTANCE = new AppCommentCmsConfig();
    }
}

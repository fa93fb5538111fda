/*
 * Keeps the current AI writing file picking limits: the maximum count, the image item and the doc
 * item. The private constructor first applies built-in defaults, and load reads the CMS entry once
 * and registers for changes. Each later CMS update is applied over the current values and then
 * runs the optional change callback, so readers of the getters should expect values to change
 * after load.
 */
package com.alrivik.feature.searchpage.aiwrite.fileupload.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AiWriteFileConfigManager implements MultiDataConfigListener<AIWriteFileSelectConfig> {
    /**
     * Volatile so the early return in load sees a completed load from another thread.
     */
    private volatile boolean loaded = false;

    private int maxSelectCount;
    private AIWriteFileSelectConfig.FileConfigItem imageFileConfig;
    private AIWriteFileSelectConfig.FileConfigItem docFileConfig;
    private Runnable changeCallback;

    private static class SingletonHolder {
        static AiWriteFileConfigManager INSTANCE = new AiWriteFileConfigManager();
    }

    public static AiWriteFileConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only the first config in the CMS list is used and later entries are ignored; an empty or
     * null list leaves the current values unchanged.
     */
    private void applyConfigs(List<AIWriteFileSelectConfig> configs) {
        if (configs != null && !configs.isEmpty()) {
            applyConfig(configs.get(0));
        }
    }

    private void applyConfig(AIWriteFileSelectConfig configs) {
        if (configs == null) return;
        // The count is always replaced, but the image and doc items are replaced only when the new
        // config contains an item of that type, so a config with no doc item keeps the doc item
        // that was already set.
        maxSelectCount = configs.getMaxSelectCount();

        boolean findImage = false;
        boolean findDoc = false;
        if (configs.getFileConfigItems() != null) {
            for (AIWriteFileSelectConfig.FileConfigItem item : configs.getFileConfigItems()) {
                if (item == null) {
                    continue;
                }
                // The first item of each type wins, so a second image item is skipped for
                // selection, though its formats are still lowercased below.
                if (item.getFileType() == AIWriteFileSelectConfig.FILE_TYPE_IMAGE && !findImage) {
                    this.imageFileConfig = item;
                    findImage = true;
                } else if (item.getFileType() == AIWriteFileSelectConfig.FILE_TYPE_DOC && !findDoc) {
                    this.docFileConfig = item;
                    findDoc = true;
                }
                List<String> formatList = item.getFormatList();
                if (formatList == null) {
                    continue;
                }
                // Lowercase copies go into a separate list first so the format list is not changed
                // while it is being iterated.
                ArrayList<String> lowerCaseList = new ArrayList<String>();
                for (String format : formatList) {
                    if (format == null) {
                        continue;
                    }
                    lowerCaseList.add(format.toLowerCase());
                }
                for (String lowerCase : lowerCaseList) {
                    // Each lowercase form missing from the list is appended, so ["PNG"] becomes
                    // ["PNG", "png"] and matching works either way.
                    if (!formatList.contains(lowerCase)) {
                        formatList.add(lowerCase);
                    }
                }
            }
        }
    }

    public AIWriteFileSelectConfig.FileConfigItem getDocFileConfig() {
        return docFileConfig;
    }

    public AIWriteFileSelectConfig.FileConfigItem getImageFileConfig() {
        return imageFileConfig;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /**
     * Synchronized so two first callers cannot both read the config and register the listener;
     * after the first call it returns at once.
     */
    public synchronized void load() {
        if (loaded) return;

        CMSData<AIWriteFileSelectConfig> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_ai_write_file_select_limit_config", AIWriteFileSelectConfig.class);
        if (multiDataConfig != null) {
            applyConfigs(multiDataConfig.getBizDataList());
        }

        // The listener is registered after the current data has been applied, so a change that
        // arrives later overrides the snapshot.
        CMSService.getInstance().addMultiDataConfigListener("cms_ai_write_file_select_limit_config", true, this);
        loaded = true;
    }

    public void setChangeCallback(Runnable callback) {
        changeCallback = callback;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AIWriteFileSelectConfig> configCmsMultiData, boolean isDefaultConfig) {
        if (configCmsMultiData != null) {
            applyConfigs(configCmsMultiData.getBizDataList());

            if (changeCallback != null) {
                changeCallback.run();
            }
        }
    }

    /**
     * Built-in defaults used until CMS data arrives: at most 10 files, and a limit of 20 * 1024 =
     * 20480 each for image and doc. The format lists are already lowercase, so applyConfig adds
     * nothing to them.
     */
    private AiWriteFileConfigManager() {
        AIWriteFileSelectConfig.FileConfigItem imageFileConfig = new AIWriteFileSelectConfig.FileConfigItem();
        imageFileConfig.setFileType(AIWriteFileSelectConfig.FILE_TYPE_IMAGE);
        imageFileConfig.setMaxFileSize(20 * 1024);
        imageFileConfig.setFormatList(Arrays.asList("heic", "png", "jpg", "jpeg"));

        AIWriteFileSelectConfig.FileConfigItem docFileConfig = new AIWriteFileSelectConfig.FileConfigItem();
        docFileConfig.setFileType(AIWriteFileSelectConfig.FILE_TYPE_DOC);
        docFileConfig.setMaxFileSize(20 * 1024);
        docFileConfig.setFormatList(Arrays.asList("doc", "docx", "txt", "pdf", "ppt", "pptx"));

        AIWriteFileSelectConfig defaultAIWriteFileSelectConfig = new AIWriteFileSelectConfig();
        defaultAIWriteFileSelectConfig.setMaxSelectCount(10);
        defaultAIWriteFileSelectConfig.setFileConfigItems(Arrays.asList(imageFileConfig, docFileConfig));
        applyConfig(defaultAIWriteFileSelectConfig);
    }
}

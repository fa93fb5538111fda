/*
 * A singleton that holds the document file-selection config. It starts from a built-in default:
 * type 2, at most 5 files, a size limit of 10 * 1024, and five document formats. CMS pushes then
 * replace it with items whose fileType is 2. For every non-null pushed item, lowercase copies of
 * its formats are appended to the item's own list. getDocumentConfig always returns a non-null
 * value, because the constructor sets the default.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: fileConfig CMS配置管理器
 */
public class FileSelectConfigManager implements MultiDataConfigListener<FileSelectConfig> {

    private static class InstanceHolder {
        static FileSelectConfigManager INSTANCE = new FileSelectConfigManager();
    }

    public static FileSelectConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FileSelectConfig documentConfig;

    private FileSelectConfigManager() {
        // 默认配置
        FileSelectConfig defaultImageConfig = new FileSelectConfig();
        defaultImageConfig.setFileType(1);
        // The long literal makes the limit a long; the unit is not shown here.
        defaultImageConfig.setMaxFileSize(10 * 1024l);
        defaultImageConfig.setMaxSelectCount(10);
        defaultImageConfig.setFormatList(Arrays.asList("jpg", "png", "webp", "bmp", "heic"));

        FileSelectConfig defaultDocumentConfig = new FileSelectConfig();
        defaultDocumentConfig.setFileType(2);
        defaultDocumentConfig.setMaxFileSize(10 * 1024l);
        defaultDocumentConfig.setMaxSelectCount(5);
        defaultDocumentConfig.setFormatList(Arrays.asList("pdf", "doc", "docx", "ppt", "pptx"));

        documentConfig = defaultDocumentConfig;
    }

    @NonNull
    public FileSelectConfig getDocumentConfig() {
        return documentConfig;
    }

    @Override
    public void onMultiDataChanged(String configKey, @Nullable CMSMultiData<FileSelectConfig> cmsMultiData, boolean byPull) {
        // A null or empty push keeps the current config unchanged.
        if (cmsMultiData == null) {
            return;
        }
        List<FileSelectConfig> bizDataList = cmsMultiData.getBizDataList();
        if (bizDataList == null || bizDataList.isEmpty()) {
            return;
        }

        for (FileSelectConfig fileSelectConfig : bizDataList) {
            if (fileSelectConfig == null) {
                continue;
            }
            // Only items with fileType 2 replace the document config, and when several do, the
            // last one in the list is kept.
            if (fileSelectConfig.getFileType() != 1 && fileSelectConfig.getFileType() == 2) {
                this.documentConfig = fileSelectConfig;
            }

            // 补充小写格式
            List<String> headFormatList = fileSelectConfig.getFormatList();
            List<String> lowercaseList = new ArrayList<>();
            for (String format : headFormatList) {
                lowercaseList.add(format.toLowerCase());
            }
            // The lowercase forms are gathered first and added in a second pass, because adding to
            // headFormatList while iterating it would throw ConcurrentModificationException.
            for (String lowercaseFormat : lowercaseList) {
                if (!headFormatList.contains(lowercaseFormat)) {
                    headFormatList.add(lowercaseFormat);
                }
            }
        }
    }
}

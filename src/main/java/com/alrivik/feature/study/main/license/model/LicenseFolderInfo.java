/*
 * Reads a folder id and a comma-separated list of file URLs from a camera window config into a
 * plain holder. LicenseUploadTask later checks folderId and fileUrls to decide whether pages are
 * saved into an existing folder.
 */
package com.alrivik.feature.study.main.license.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import cameraparams.ConfigKeys;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LicenseFolderInfo {
    private static transient ISurgeon $surgeonFlag;
    
    public String folderId;
    public String fileUrlsText;
    /**
     * Null unless the config held non-empty URL text that split into at least one piece. In that
     * case fileUrlsText keeps the unsplit text.
     */
    public List<String> fileUrls;
    
    /**
     * 从相机配置中解析文件夹信息
     * 
     * @param parameters 相机窗口配置参数
     * @return 解析后的文件夹信息
     */
    public static LicenseFolderInfo parseFromConfig(StudyCameraWindowConfig parameters) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (LicenseFolderInfo) surgeon.surgeon$dispatch("1", new Object[]{parameters});
        }
        if (parameters == null) {
            // A null config yields null rather than an empty holder, so callers must handle both.
            return null;
        }
        LicenseFolderInfo info = new LicenseFolderInfo();
        info.folderId = parameters.getConfigValue(ConfigKeys.KEY_FOLDER_ID, "");
        String sourceUrlsText = parameters.getConfigValue(ConfigKeys.KEY_FILE_URLS, "");
        if (!StringUtils2.isEmpty(sourceUrlsText)) {
            String[] split = StringUtils2.split(sourceUrlsText, ",");
            if (split.length <= 0) {
                return info;
            }
            List<String> sourceUrlList = new ArrayList<>();
            // Copying into an ArrayList gives a resizable list, unlike the fixed-size view that
            // Arrays.asList returns. For "a,b" the result is [a, b].
            sourceUrlList.addAll(Arrays.asList(split));
            
            info.fileUrlsText = sourceUrlsText;
            info.fileUrls = sourceUrlList;
        }
        return info;
    }
}

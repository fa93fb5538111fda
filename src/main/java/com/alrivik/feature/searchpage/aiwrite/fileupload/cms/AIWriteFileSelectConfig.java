/*
 * Holds the file picking limits read by fastjson from a CMS entry: a maximum file count plus one
 * item per file type, each with a size limit and a list of allowed formats. @Keep stops code
 * shrinking from renaming the fields that the JSON keys bind to.
 */
package com.alrivik.feature.searchpage.aiwrite.fileupload.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AIWriteFileSelectConfig extends BaseCMSBizData {
    /**
     * Values expected in FileConfigItem.fileType; the manager only uses items that carry one of
     * these two.
     */
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_DOC = 2;

    @Keep
    public static class FileConfigItem {
        @JSONField(name = "file_type")
        private int fileType = 0;//1:image 2:doc
        @JSONField(name = "max_size")
        private long maxFileSize = 10 * 1024;
        @JSONField(name = "format_list")
        private List<String> formatList = new ArrayList<>();

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }

        public void setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
        }

        public List<String> getFormatList() {
            return formatList;
        }

        public void setFormatList(List<String> formatList) {
            this.formatList = formatList;
        }

        @Override
        public String toString() {
            return "FileConfigItem{" +
                    "fileType=" + fileType +
                    ", maxFileSize=" + maxFileSize +
                    ", formatList=" + formatList +
                    '}';
        }
    }

    @JSONField(name = "max_count")
    private int maxSelectCount = 0;//最大选择文件数

    @JSONField(name = "file_config_items")
    private List<FileConfigItem> fileConfigItems = new ArrayList<>();

    public List<FileConfigItem> getFileConfigItems() {
        return fileConfigItems;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setFileConfigItems(List<FileConfigItem> fileConfigItems) {
        this.fileConfigItems = fileConfigItems;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }
}

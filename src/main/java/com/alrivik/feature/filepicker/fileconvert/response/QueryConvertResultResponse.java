package com.alrivik.feature.filepicker.fileconvert.response;

import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the queryTask service: one entry per submitted conversion task, with its progress
 * (0 to 1000), whether it has finished and, once finished, the urls of the page images.
 */
public class QueryConvertResultResponse extends CommonResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        public String taskId;
        /** The file name the task was submitted under. */
        public String fileName;
        public int progress;
        public boolean completed;
        /** One entry per page image, in page order. */
        public List<MultiFileData> multiData;

        public static class MultiFileData implements Serializable {
            public String url;
        }
    }
}

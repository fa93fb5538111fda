package com.alrivik.feature.filepicker.fileconvert.response;

import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Answer of the submit of Word/Excel files for conversion to page images: one task id per
 * submitted file. The params are the request's stats (chid) that go with a failure report.
 */
public class OfficeConvertPicResponse extends CommonResponse {
    private List<Data> data;
    private transient Map<String, String> params;

    public boolean isSuccess() {
        return getCode() == 0;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public static class Data implements Serializable {
        public String taskId;
        /** The file name the file was submitted under. */
        public String fileName;
    }
}

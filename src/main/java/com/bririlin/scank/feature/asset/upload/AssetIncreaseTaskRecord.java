package com.bririlin.scank.feature.asset.upload;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.request.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One task that adds pictures to the asset list: the product it belongs to, the target folder
 * and file name, the pictures, and the callbacks that hear of its progress and result. The task
 * id and the local file id are made once when the record is created; the file id is filled in
 * when the upload has been answered.
 */
public class AssetIncreaseTaskRecord {

    private final String product;
    private final String taskId;
    private final String localFid;
    String fileId;
    private String parentId;
    private String fileName;
    private String uploadSource;
    private String clientSource;
    private List<AssetsPictureRecord> picList;
    private final JSONObject extJson = new JSONObject();
    private RequestCallBack<AssetItem> uploadCallBack;
    private ValueCallback2<ProgressData> progressData;
    private final List<ValueCallback2<Map<String, Object>>> finishListeners = new ArrayList<>();

    public AssetIncreaseTaskRecord(String product) {
        this.product = product;
        this.taskId = UUID.randomUUID().toString();
        this.localFid = UUID.randomUUID().toString();
    }

    public String getProduct() {
        return product;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getLocalFid() {
        return localFid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public String getClientSource() {
        return clientSource;
    }

    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
    }

    public List<AssetsPictureRecord> getPicList() {
        return picList;
    }

    public void setPicList(List<AssetsPictureRecord> picList) {
        this.picList = picList;
    }

    /** Merges the given entries into the record's extra json; later keys replace earlier ones. */
    public void addExtJson(JSONObject json) {
        if (json != null) {
            extJson.putAll(json);
        }
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public RequestCallBack<AssetItem> getUploadCallBack() {
        return uploadCallBack;
    }

    public void setUploadCallBack(RequestCallBack<AssetItem> uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    public ValueCallback2<ProgressData> getProgressData() {
        return progressData;
    }

    public void setProgressData(ValueCallback2<ProgressData> progressData) {
        this.progressData = progressData;
    }

    public void addFinishListener(ValueCallback2<Map<String, Object>> listener) {
        synchronized (finishListeners) {
            if (listener != null && !finishListeners.contains(listener)) {
                finishListeners.add(listener);
            }
        }
    }

    /** Hands the finish data to every listener, in the order they were added. */
    public void notifyFinishListener(Map<String, Object> data) {
        List<ValueCallback2<Map<String, Object>>> listeners;
        synchronized (finishListeners) {
            listeners = new ArrayList<>(finishListeners);
        }
        for (ValueCallback2<Map<String, Object>> listener : listeners) {
            listener.onReceiveValue(data);
        }
    }

    public void removeAllFinishListener() {
        synchronized (finishListeners) {
            finishListeners.clear();
        }
    }
}

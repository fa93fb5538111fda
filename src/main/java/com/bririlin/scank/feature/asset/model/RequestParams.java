package com.bririlin.scank.feature.asset.model;

import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The request of an identify record: the upload record of its pictures, the record type (1 for a
 * license), where it comes from and the business it is made for.
 */
public class RequestParams {
    private final AssetIncreaseTaskRecord record;
    private int type;
    private String source;
    private String bizName;

    public RequestParams(AssetIncreaseTaskRecord record) {
        this.record = record;
    }

    public AssetIncreaseTaskRecord getRecord() {
        return record;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
        if (record != null) {
            record.setUploadSource(source);
        }
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
        if (record != null) {
            record.setClientSource(bizName);
        }
    }

    /** The pictures, in order: the uploaded URL of each, or its local path before upload. */
    public List<IdentifyItem> getPicList() {
        List<IdentifyItem> items = new ArrayList<>();
        if (record != null && record.getPicList() != null) {
            for (AssetsPictureRecord picture : record.getPicList()) {
                String url = picture.getResultUrl() != null ? picture.getResultUrl() : picture.getResultPath();
                items.add(new IdentifyItem(picture.getOrder(), url));
            }
        }
        return items;
    }
}

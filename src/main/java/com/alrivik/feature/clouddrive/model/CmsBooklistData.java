package com.alrivik.feature.clouddrive.model;

import com.alrivik.services.cms.data.AbsCMSData;

import org.json.JSONObject;

/** The CMS data of the cloud drive book lists: the first item of the resource, as JSON. */
public class CmsBooklistData extends AbsCMSData {

    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

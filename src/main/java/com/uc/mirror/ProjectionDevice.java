package com.uc.mirror;

import android.text.TextUtils;

/**
 * A device found for casting: where it is, what it is, which engine found it, and the engine's
 * own handle of it (impl), which that engine needs to cast to it.
 */
public class ProjectionDevice {
    public String engine;
    public String protocol;
    public String ip;
    public String devDesUrl;
    public String deviceUuid;
    public String devFrom;
    public String manufacturer;
    public String model;
    public String modelVersion;
    public String modelDescription;
    public String rcsPort;
    public Object type;
    public Object impl;
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The id that tells devices apart: the engine with the device's UUID, or with its address and name. */
    public String getUniqueId() {
        String id = !TextUtils.isEmpty(deviceUuid) ? deviceUuid : (ip + "|" + mName);
        return engine + ":" + id;
    }

    @Override
    public String toString() {
        return "ProjectionDevice{" + getUniqueId() + ", model=" + model + "}";
    }
}

/*
 * Stand-in for the UCache SDK's UCacheBundleInfo (com.uc.ucache.bundlemanager), which no public
 * registry serves: one offline bundle: its name, type and version, where it was downloaded and
 * unpacked, how far its download got, and free-form extra parameters.
 */
package com.uc.ucache.bundlemanager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UCacheBundleInfo {
    public static final int DL_STATE_NONE = 0;
    public static final int DL_STATE_DOWNLOADING = 1;
    public static final int DL_STATE_DOWNLOADED = 2;
    public static final int DL_STATE_UNZIPED = 3;
    public static final int DL_STATE_FAILED = -1;

    private String name;
    private String version;
    private String bundleType;
    private String downloadUrl;
    private String md5;
    private long size;
    private String path;
    private int downloadState = DL_STATE_NONE;
    private final Map<String, String> extraInfo = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBundleType() {
        return bundleType;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    /** The folder the bundle is unpacked in, or null. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** The extra parameters, which can be changed in place. */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getExtraParam(String key) {
        return extraInfo.get(key);
    }

    /** The bundle is unpacked and can be used. */
    public boolean isCached() {
        return downloadState == DL_STATE_UNZIPED && path != null;
    }

    /** Reads the fields written by {@link #writeTo}. */
    public void parseFrom(JSONObject from) {
        if (from == null) {
            return;
        }
        name = from.optString("name", name);
        version = from.optString("version", version);
        bundleType = from.optString("bundle_type", bundleType);
        downloadUrl = from.optString("url", downloadUrl);
        md5 = from.optString("md5", md5);
        size = from.optLong("size", size);
        path = from.has("path") ? from.optString("path") : path;
        downloadState = from.optInt("dl_state", downloadState);
        JSONObject extra = from.optJSONObject("extra");
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extraInfo.put(key, extra.optString(key));
            }
        }
    }

    /** Takes the name, version, package and extra parameters of a newer version. */
    public void parseFromUpgradeInfo(BundleUpgradeInfo info) {
        if (info == null) {
            return;
        }
        if (info.name != null) {
            name = info.name;
        }
        version = info.version;
        if (info.bundleType != null) {
            bundleType = info.bundleType;
        }
        downloadUrl = info.downloadUrl;
        md5 = info.md5;
        size = info.size;
        if (info.extraParams != null) {
            extraInfo.putAll(info.extraParams);
        }
    }

    /** Writes the fields that {@link #parseFrom} reads. */
    public void writeTo(JSONObject to) throws JSONException {
        to.put("name", name);
        to.put("version", version);
        to.put("bundle_type", bundleType);
        to.put("url", downloadUrl);
        to.put("md5", md5);
        to.put("size", size);
        if (path != null) {
            to.put("path", path);
        }
        to.put("dl_state", downloadState);
        to.put("extra", new JSONObject(extraInfo));
    }
}

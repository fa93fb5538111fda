package com.uc.framework.fileupdown.upload;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/** The signed URL that one part of a multipart upload goes to, with its authorization and headers. */
public class UploadPartUrl {
    private final int mNumber;
    private String mUrl;
    private final String mAuthorization;
    private final JSONObject mExtraHeaders;
    private final long mSize;

    public UploadPartUrl(int number, String url, String authorization, JSONObject extraHeaders, long size) {
        mNumber = number;
        mUrl = url;
        mAuthorization = authorization;
        mExtraHeaders = extraHeaders;
        mSize = size;
    }

    /** The part described by the JSON object ("part_number", "upload_url", "auth", "headers", "size"). */
    public static UploadPartUrl fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new UploadPartUrl(json.optInt("part_number"), json.optString("upload_url", null),
                json.optString("auth", null), json.optJSONObject("headers"), json.optLong("size"));
    }

    public int getNumber() {
        return mNumber;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getAuthorization() {
        return mAuthorization;
    }

    public JSONObject getExtraHeaders() {
        return mExtraHeaders;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Points the part at another host: a full URL replaces the URL, a bare host replaces only the
     * host of the current URL.
     */
    public void replaceHost(String hostOrUrl) {
        if (TextUtils.isEmpty(hostOrUrl)) {
            return;
        }
        if (hostOrUrl.contains("://") || TextUtils.isEmpty(mUrl)) {
            mUrl = hostOrUrl;
            return;
        }
        Uri uri = Uri.parse(mUrl);
        mUrl = uri.buildUpon().encodedAuthority(hostOrUrl).build().toString();
    }
}

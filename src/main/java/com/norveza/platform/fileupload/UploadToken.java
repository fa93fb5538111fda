/*
 * Plain holder with a getter and setter per field and no other logic. Setters store values as
 * given, with no check. Every field is a String that stays null until set, and @Keep stops
 * shrinking from removing or renaming these members.
 */
package com.norveza.platform.fileupload;

import androidx.annotation.Keep;

/**
 * Temporary credentials for putting one file into object storage: the endpoint and bucket, the
 * access key pair and security token, and the callback the storage calls after the upload.
 */
@Keep
public class UploadToken {
    /**
     * The storage endpoint, and below it the bucket the file goes into.
     */
    private String endpoint;
    private String bucket;
    /**
     * accessKeyId and accessKeySecret are one pair and only work together with the accessToken
     * below.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String accessToken;
    /**
     * callbackUrl, callbackBodyType and callbackBody together describe the callback. They are held
     * as given, and nothing here combines or checks them.
     */
    private String callbackUrl;
    private String callbackBodyType;
    private String callbackBody;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackBodyType() {
        return callbackBodyType;
    }

    public void setCallbackBodyType(String callbackBodyType) {
        this.callbackBodyType = callbackBodyType;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    public void setCallbackBody(String callbackBody) {
        this.callbackBody = callbackBody;
    }

}

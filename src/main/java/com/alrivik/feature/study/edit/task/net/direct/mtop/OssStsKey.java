package com.alrivik.feature.study.edit.task.net.direct.mtop;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * A temporary OSS credential (STS): key id, secret and token, how long it is valid, and the
 * bucket and endpoint it is for.
 */
public class OssStsKey {
    @Nullable
    private final String accessId;
    @Nullable
    private final String accessSecret;
    /** Validity in seconds, as the service sends it. */
    @Nullable
    private final String expireDurationTime;
    @Nullable
    private final String securityToken;
    @Nullable
    private final String bucketName;
    @Nullable
    private final String endpoint;

    public OssStsKey(@Nullable String accessId, @Nullable String accessSecret, @Nullable String expireDurationTime,
                     @Nullable String securityToken, @Nullable String bucketName, @Nullable String endpoint) {
        this.accessId = accessId;
        this.accessSecret = accessSecret;
        this.expireDurationTime = expireDurationTime;
        this.securityToken = securityToken;
        this.bucketName = bucketName;
        this.endpoint = endpoint;
    }

    @Nullable
    public String getAccessId() {
        return accessId;
    }

    @Nullable
    public String getAccessSecret() {
        return accessSecret;
    }

    @Nullable
    public String getExpireDurationTime() {
        return expireDurationTime;
    }

    @Nullable
    public String getSecurityToken() {
        return securityToken;
    }

    @Nullable
    public String getBucketName() {
        return bucketName;
    }

    @Nullable
    public String getEndpoint() {
        return endpoint;
    }

    /** True when the key lacks its id, secret or token and cannot sign a request. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(accessId) || TextUtils.isEmpty(accessSecret) || TextUtils.isEmpty(securityToken);
    }
}

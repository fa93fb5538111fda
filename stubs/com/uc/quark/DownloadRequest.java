/*
 * Stand-in for the download engine's request (com.uc.quark), which no public registry serves:
 * what a download of a session is made from. The builder's setters of the same meaning (for
 * example setPath and setFilePath) set the same value.
 */
package com.uc.quark;

import com.uc.quark.filedownloader.model.Priority;
import java.util.HashMap;
import java.util.Map;

public class DownloadRequest {
    private String mUrl;
    private String mReferer;
    private String mFileName;
    private String mFilePath;
    private String mRecordId;
    private String mSessionId;
    private long mTotalSize;
    private long mCreateTime;
    private int mDownloadType;
    private int mPartCount;
    private boolean mAutoRetry;
    private boolean mResumable;
    private boolean mHiddenTask;
    private boolean mShowNotification;
    private boolean mSilent;
    private boolean mWifiOnly;
    private Priority mPriority;
    private Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mExtras = new HashMap<>();

    private String mTag;

    private Map<String, String> mStatParams = new HashMap<>();

    DownloadRequest() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getReferer() {
        return mReferer;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getRecordId() {
        return mRecordId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getDownloadType() {
        return mDownloadType;
    }

    public int getPartCount() {
        return mPartCount;
    }

    public boolean isAutoRetry() {
        return mAutoRetry;
    }

    public boolean isResumable() {
        return mResumable;
    }

    public boolean isHiddenTask() {
        return mHiddenTask;
    }

    public boolean isShowNotification() {
        return mShowNotification;
    }

    public boolean isSilent() {
        return mSilent;
    }

    public boolean isWifiOnly() {
        return mWifiOnly;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public String getTag() {
        return mTag;
    }

    public Map<String, String> getStatParams() {
        return mStatParams;
    }

    /** Collects the parameters; build() gives them as one object. */
    public static class DownloadRequestBuilder {
        private final DownloadRequest mTarget = new DownloadRequest();

        public DownloadRequestBuilder setUrl(String value) {
            mTarget.mUrl = value;
            return this;
        }

        public DownloadRequestBuilder setReferer(String value) {
            mTarget.mReferer = value;
            return this;
        }

        public DownloadRequestBuilder setFileName(String value) {
            mTarget.mFileName = value;
            return this;
        }

        public DownloadRequestBuilder setDisplayName(String value) {
            mTarget.mFileName = value;
            return this;
        }

        public DownloadRequestBuilder setFilePath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadRequestBuilder setPath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadRequestBuilder setSavePath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadRequestBuilder setRecordId(String value) {
            mTarget.mRecordId = value;
            return this;
        }

        public DownloadRequestBuilder setSessionId(String value) {
            mTarget.mSessionId = value;
            return this;
        }

        public DownloadRequestBuilder setTotalSize(long value) {
            mTarget.mTotalSize = value;
            return this;
        }

        public DownloadRequestBuilder setCreateTime(long value) {
            mTarget.mCreateTime = value;
            return this;
        }

        public DownloadRequestBuilder setDownloadType(int value) {
            mTarget.mDownloadType = value;
            return this;
        }

        public DownloadRequestBuilder setPartCount(int value) {
            mTarget.mPartCount = value;
            return this;
        }

        public DownloadRequestBuilder setAutoRetry(boolean value) {
            mTarget.mAutoRetry = value;
            return this;
        }

        public DownloadRequestBuilder setResumable(boolean value) {
            mTarget.mResumable = value;
            return this;
        }

        public DownloadRequestBuilder setResumeSupported(boolean value) {
            mTarget.mResumable = value;
            return this;
        }

        public DownloadRequestBuilder setHiddenTask(boolean value) {
            mTarget.mHiddenTask = value;
            return this;
        }

        public DownloadRequestBuilder setShowNotification(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadRequestBuilder setNotificationEnabled(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadRequestBuilder setNotifyEnabled(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadRequestBuilder setSilent(boolean value) {
            mTarget.mSilent = value;
            return this;
        }

        public DownloadRequestBuilder setWifiOnly(boolean value) {
            mTarget.mWifiOnly = value;
            return this;
        }

        public DownloadRequestBuilder setPriority(Priority value) {
            mTarget.mPriority = value;
            return this;
        }

        public DownloadRequestBuilder setHeaders(Map<String, String> value) {
            mTarget.mHeaders = new HashMap<>();
            if (value != null) {
                mTarget.mHeaders.putAll(value);
            }
            return this;
        }

        public DownloadRequestBuilder setExtras(Map<String, String> value) {
            mTarget.mExtras = new HashMap<>();
            if (value != null) {
                mTarget.mExtras.putAll(value);
            }
            return this;
        }

        public DownloadRequestBuilder setExtraParams(Map<String, String> value) {
            mTarget.mExtras = new HashMap<>();
            if (value != null) {
                mTarget.mExtras.putAll(value);
            }
            return this;
        }

        public DownloadRequestBuilder setNotificationVisible(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadRequestBuilder setTag(String value) {
            mTarget.mTag = value;
            return this;
        }

        public DownloadRequestBuilder setStatParams(Map<String, String> value) {
            mTarget.mStatParams = new HashMap<>();
            if (value != null) {
                mTarget.mStatParams.putAll(value);
            }
            return this;
        }

        public DownloadRequest build() {
            return mTarget;
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends DownloadRequestBuilder {
    }
}

/*
 * Stand-in for the download engine's task parameters (com.uc.quark), which no public registry
 * serves: what a new download task is made from. The builder's setters of the same meaning
 * (for example setPath and setFilePath) set the same value.
 */
package com.uc.quark;

import com.uc.quark.filedownloader.model.Priority;
import java.util.HashMap;
import java.util.Map;

public class DownloadTaskParams {
    private String mUrl;
    private String mOriginUrl;
    private String mPageUrl;
    private String mFileName;
    private String mFilePath;
    private String mMimeType;
    private String mCookie;
    private String mTitle;
    private String mTag;
    private long mContentLength;
    private long mCreateTime;
    private boolean mAutoStart;
    private boolean mResumable;
    private boolean mAllowSlice;
    private boolean mOverwrite;
    private boolean mShowNotification;
    private boolean mSilent;
    private boolean mWifiOnly;
    private int mThreadCount;
    private int mSourceType;
    private Priority mPriority;
    private String mCloudDownloadUrl;
    private String mCloudFid;
    private String mCloudParentId;
    private String mCloudUid;
    private int mCloudFastSave;
    private Map<String, String> mHeaders = new HashMap<>();
    private Map<String, String> mExtras = new HashMap<>();
    private Map<String, String> mStatParams = new HashMap<>();

    private Map<String, String> mBizExtra = new HashMap<>();

    private boolean mShowInDownloadList;

    DownloadTaskParams() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getCookie() {
        return mCookie;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTag() {
        return mTag;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    public boolean isResumable() {
        return mResumable;
    }

    public boolean isAllowSlice() {
        return mAllowSlice;
    }

    public boolean isOverwrite() {
        return mOverwrite;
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

    public int getThreadCount() {
        return mThreadCount;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public Priority getPriority() {
        return mPriority;
    }

    public String getCloudDownloadUrl() {
        return mCloudDownloadUrl;
    }

    public String getCloudFid() {
        return mCloudFid;
    }

    public String getCloudParentId() {
        return mCloudParentId;
    }

    public String getCloudUid() {
        return mCloudUid;
    }

    public int getCloudFastSave() {
        return mCloudFastSave;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public Map<String, String> getStatParams() {
        return mStatParams;
    }

    public Map<String, String> getBizExtra() {
        return mBizExtra;
    }

    public boolean isShowInDownloadList() {
        return mShowInDownloadList;
    }

    /** Collects the parameters; build() gives them as one object. */
    public static class DownloadTaskParamsBuilder {
        private final DownloadTaskParams mTarget = new DownloadTaskParams();

        public DownloadTaskParamsBuilder setUrl(String value) {
            mTarget.mUrl = value;
            return this;
        }

        public DownloadTaskParamsBuilder setOriginUrl(String value) {
            mTarget.mOriginUrl = value;
            return this;
        }

        public DownloadTaskParamsBuilder setOriginalUrl(String value) {
            mTarget.mOriginUrl = value;
            return this;
        }

        public DownloadTaskParamsBuilder setPageUrl(String value) {
            mTarget.mPageUrl = value;
            return this;
        }

        public DownloadTaskParamsBuilder setFileName(String value) {
            mTarget.mFileName = value;
            return this;
        }

        public DownloadTaskParamsBuilder setName(String value) {
            mTarget.mFileName = value;
            return this;
        }

        public DownloadTaskParamsBuilder setFilePath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadTaskParamsBuilder setPath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadTaskParamsBuilder setSavePath(String value) {
            mTarget.mFilePath = value;
            return this;
        }

        public DownloadTaskParamsBuilder setMimeType(String value) {
            mTarget.mMimeType = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCookie(String value) {
            mTarget.mCookie = value;
            return this;
        }

        public DownloadTaskParamsBuilder setTitle(String value) {
            mTarget.mTitle = value;
            return this;
        }

        public DownloadTaskParamsBuilder setTag(String value) {
            mTarget.mTag = value;
            return this;
        }

        public DownloadTaskParamsBuilder setContentLength(long value) {
            mTarget.mContentLength = value;
            return this;
        }

        public DownloadTaskParamsBuilder setTotalSize(long value) {
            mTarget.mContentLength = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCreateTime(long value) {
            mTarget.mCreateTime = value;
            return this;
        }

        public DownloadTaskParamsBuilder setAutoStart(boolean value) {
            mTarget.mAutoStart = value;
            return this;
        }

        public DownloadTaskParamsBuilder setResumable(boolean value) {
            mTarget.mResumable = value;
            return this;
        }

        public DownloadTaskParamsBuilder setAllowResume(boolean value) {
            mTarget.mResumable = value;
            return this;
        }

        public DownloadTaskParamsBuilder setAllowSlice(boolean value) {
            mTarget.mAllowSlice = value;
            return this;
        }

        public DownloadTaskParamsBuilder setOverwrite(boolean value) {
            mTarget.mOverwrite = value;
            return this;
        }

        public DownloadTaskParamsBuilder setShowNotification(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadTaskParamsBuilder setNeedNotify(boolean value) {
            mTarget.mShowNotification = value;
            return this;
        }

        public DownloadTaskParamsBuilder setSilent(boolean value) {
            mTarget.mSilent = value;
            return this;
        }

        public DownloadTaskParamsBuilder setWifiOnly(boolean value) {
            mTarget.mWifiOnly = value;
            return this;
        }

        public DownloadTaskParamsBuilder setWifiRequired(boolean value) {
            mTarget.mWifiOnly = value;
            return this;
        }

        public DownloadTaskParamsBuilder setThreadCount(int value) {
            mTarget.mThreadCount = value;
            return this;
        }

        public DownloadTaskParamsBuilder setSourceType(int value) {
            mTarget.mSourceType = value;
            return this;
        }

        public DownloadTaskParamsBuilder setThreadNum(int value) {
            mTarget.mThreadCount = value;
            return this;
        }

        public DownloadTaskParamsBuilder setPriority(Priority value) {
            mTarget.mPriority = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCloudDownloadUrl(String value) {
            mTarget.mCloudDownloadUrl = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCloudFid(String value) {
            mTarget.mCloudFid = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCloudParentId(String value) {
            mTarget.mCloudParentId = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCloudUid(String value) {
            mTarget.mCloudUid = value;
            return this;
        }

        public DownloadTaskParamsBuilder setCloudFastSave(int value) {
            mTarget.mCloudFastSave = value;
            return this;
        }

        public DownloadTaskParamsBuilder setHeaders(Map<String, String> value) {
            mTarget.mHeaders = new HashMap<>();
            if (value != null) {
                mTarget.mHeaders.putAll(value);
            }
            return this;
        }

        /** The Referer request header. */
        public DownloadTaskParamsBuilder setReferer(String value) {
            if (value != null) {
                mTarget.mHeaders.put("Referer", value);
            }
            return this;
        }

        /** The User-Agent request header. */
        public DownloadTaskParamsBuilder setUserAgent(String value) {
            if (value != null) {
                mTarget.mHeaders.put("User-Agent", value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setExtras(Map<String, String> value) {
            mTarget.mExtras = new HashMap<>();
            if (value != null) {
                mTarget.mExtras.putAll(value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setParams(Map<String, String> value) {
            mTarget.mExtras = new HashMap<>();
            if (value != null) {
                mTarget.mExtras.putAll(value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setStatParams(Map<String, String> value) {
            mTarget.mStatParams = new HashMap<>();
            if (value != null) {
                mTarget.mStatParams.putAll(value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setStatInfo(Map<String, String> value) {
            mTarget.mStatParams = new HashMap<>();
            if (value != null) {
                mTarget.mStatParams.putAll(value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setBizExtra(Map<String, String> value) {
            mTarget.mBizExtra = new HashMap<>();
            if (value != null) {
                mTarget.mBizExtra.putAll(value);
            }
            return this;
        }

        public DownloadTaskParamsBuilder setShowInDownloadList(boolean value) {
            mTarget.mShowInDownloadList = value;
            return this;
        }

        public DownloadTaskParamsBuilder setSilentDownload(boolean value) {
            mTarget.mSilent = value;
            return this;
        }

        public DownloadTaskParams build() {
            return mTarget;
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends DownloadTaskParamsBuilder {
    }
}

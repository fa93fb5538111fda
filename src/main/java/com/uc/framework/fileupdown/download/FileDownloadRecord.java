/*
 * Holds everything known about one download entry (a file, or a folder whose children are records
 * too) and moves it across process boundaries through an Android Parcel. The Parcel constructor
 * and writeToParcel have to handle the same fields in the same order; JSON fields travel as
 * strings, the state as its int code, and child records through CREATOR, so nesting recurses. The
 * accessors put defaults on top of the raw fields: a null state becomes Queueing, a null scan
 * state becomes UNDEFINED, meta info is created on first use, and some getters fall back to
 * another field or to an empty string.
 */
package com.uc.framework.fileupdown.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.model.DlVideoTransStatus;
import com.uc.framework.fileupdown.download.model.DownloadFileType;
import com.uc.framework.fileupdown.download.model.FileScanState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a download session: a file, or a folder (group) whose children are records of their
 * own. Records cross the download service's binder, so the record is Parcelable. The live values
 * the session keeps while a download runs (speed, race flags) are public fields, as the speed
 * tracker reads and writes them directly.
 */
public class FileDownloadRecord implements Parcelable {

    /** The state of a record; its code is what the download tables store in record_state. */
    public enum State {
        /**
         * The codes run 0 through 7 in declaration order. Reordering the constants changes
         * nothing, because lookup goes by mCode and not by ordinal, but changing a number changes
         * what older parcels and stored rows decode to.
         */
        Queueing(0),
        Downloading(1),
        Pause(2),
        Suspend(3),
        Downloaded(4),
        Fail(5),
        Transforming(6),
        Converting(7);

        /**
         * This is what code() returns and what writeToParcel writes. The Parcel constructor turns
         * it back into a constant through parseFrom.
         */
        private final int mCode;

        State(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }

        /** The state with the given code; an unknown code reads as Queueing. */
        public static State parseFrom(int code) {
            // This is a linear scan over the eight constants. For example, parseFrom(4) passes
            // Queueing through Suspend and returns Downloaded.
            for (State state : values()) {
                if (state.mCode == code) {
                    return state;
                }
            }
            // Any code with no match, such as 9 or -1, decodes to Queueing instead of throwing. A
            // record holding an unknown code therefore reads back as waiting to start.
            return Queueing;
        }
    }

    /**
     * These are keys into mMetaInfo, read only through metaString, by getMD5 and getFileSource.
     */
    private static final String META_MD5 = "md5";
    private static final String META_FILE_SOURCE = "file_source";

    /** The download speed in bytes per second last measured for this record. */
    public long downloadSpeed;
    /** The speed measured before a speed race was started. */
    public long speedBeforeRace;
    /** Whether a speed race (switching to a faster source) ran for this record. */
    public boolean hasSpeedRace;
    /** Whether the user asked for this record to go first. */
    public boolean priorityFlag;

    /**
     * -1 is the value before an id is set. The Parcel constructor overwrites it with whatever was
     * written, so a record that never got an id keeps -1 after the round trip.
     */
    private long mId = -1;
    private String mRecordId;
    private String mSessionId;
    private String mSessionType;
    private String mParentSessionId;
    private long mBatchId;
    private String mBatchName;
    private String mUrl;
    private boolean mDownloadUrlChange;
    private String mCookie;
    private String mReferer;
    private String mToken;
    private String mTraceId;
    private String mFileName;
    private String mOriginFileName;
    private String mFileNameSuffix;
    private String mFileNameLocalInReal;
    private String mFilePath;
    private boolean mDirectoryPathRepaired;
    private String mSortName;
    private String mContentType;
    /**
     * Every new record starts as a plain file. isFolder compares this int with the FOLDER code, so
     * setFileType alone decides whether the record is a folder.
     */
    private int mFileType = DownloadFileType.FILE.getFileType();
    private boolean mIsGroup;
    private boolean mIsVirtualFolder;
    private String mFid;
    private String mPFid;
    private long mFileSize;
    private long mPreFileSize;
    private long mDlFileSize;
    private long mTotalSize;
    private long mDownloadedSize;
    private int mProgressByDownloader;
    private boolean mAccRange;
    private int mPartSize;
    /**
     * Always non-null in the paths shown: the field starts as Queueing, setState maps null to
     * Queueing, and parseFrom never returns null. writeToParcel relies on this when it calls
     * mState.code().
     */
    private State mState = State.Queueing;
    private int mFailCode;
    /**
     * This may be null. getMetaInfo replaces null with an empty object, while metaString and
     * writeJson handle null without creating one.
     */
    private JSONObject mMetaInfo;
    private JSONObject mBizExtra;
    private String mDlRefId;
    private String mDlRefLib;
    private String mDlSuggestion;
    private String mDownloadSource;
    private String mDownloadVersion;
    private int mRecordVersion;
    private String mTestType;
    private String mMessageId;
    private String mConversationType;
    private String mSharePwdId;
    private String mCustomCacheKey;
    private boolean mRetryByDlNoPermission;
    private boolean mGuestDl;
    private boolean mShowToastFlag;
    private boolean mNotificationHideFileName;
    private boolean mEnableVideoDownloadingPlay;
    private String mResolution;
    private String mOriginResolution;
    private String mVideoFormat;
    private String mVideoProfile;
    private long mVideoWidth;
    private long mVideoHeight;
    private long mVideoRotate;
    private String mVideoTransStatus;
    private boolean mLiveNeedConvert;
    private boolean mVideoConverted;
    private int mVideoConvertErrorCode;
    private String mAudioNoteType;
    private String mSeriesId;
    private boolean mFileScanEnable;
    /**
     * setScanState maps null to UNDEFINED. writeToParcel calls getState() on this field, so it
     * must not be null when the record is written.
     */
    private FileScanState mScanState = FileScanState.UNDEFINED;
    private int mScanIndex;
    private int mScanFilesCount;
    private int mTotalCount;
    private int mFinishCount;
    private int mFailedCount;
    /**
     * Null and an empty list are kept apart: writeToParcel writes a presence flag, and the
     * constructor leaves this null when the flag is 0.
     */
    private List<FileDownloadRecord> mChildRecords;
    private long mCreateTime;
    private long mFinishTime;
    private long mTotalTime;
    private long mTotalRunTime;
    private int mRetryCount;

    public FileDownloadRecord() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. If a field is added, removed or reordered
     * on only one side, every later read takes another field's bytes and the record is silently
     * corrupted.
     */
    protected FileDownloadRecord(Parcel in) {
        downloadSpeed = in.readLong();
        speedBeforeRace = in.readLong();
        // Booleans travel as ints, and any non-zero value reads as true. Only 1 or 0 is ever
        // written.
        hasSpeedRace = in.readInt() != 0;
        priorityFlag = in.readInt() != 0;
        mId = in.readLong();
        mRecordId = in.readString();
        mSessionId = in.readString();
        mSessionType = in.readString();
        mParentSessionId = in.readString();
        mBatchId = in.readLong();
        mBatchName = in.readString();
        mUrl = in.readString();
        mDownloadUrlChange = in.readInt() != 0;
        mCookie = in.readString();
        mReferer = in.readString();
        mToken = in.readString();
        mTraceId = in.readString();
        mFileName = in.readString();
        mOriginFileName = in.readString();
        mFileNameSuffix = in.readString();
        mFileNameLocalInReal = in.readString();
        mFilePath = in.readString();
        mDirectoryPathRepaired = in.readInt() != 0;
        mSortName = in.readString();
        mContentType = in.readString();
        mFileType = in.readInt();
        mIsGroup = in.readInt() != 0;
        mIsVirtualFolder = in.readInt() != 0;
        mFid = in.readString();
        mPFid = in.readString();
        mFileSize = in.readLong();
        mPreFileSize = in.readLong();
        mDlFileSize = in.readLong();
        mTotalSize = in.readLong();
        mDownloadedSize = in.readLong();
        mProgressByDownloader = in.readInt();
        mAccRange = in.readInt() != 0;
        mPartSize = in.readInt();
        // An unknown code on the wire becomes Queueing here, as parseFrom defines.
        mState = State.parseFrom(in.readInt());
        mFailCode = in.readInt();
        // Each JSON field takes exactly one string slot, so a malformed meta string becomes null
        // without shifting the reads that follow.
        mMetaInfo = readJson(in);
        mBizExtra = readJson(in);
        mDlRefId = in.readString();
        mDlRefLib = in.readString();
        mDlSuggestion = in.readString();
        mDownloadSource = in.readString();
        mDownloadVersion = in.readString();
        mRecordVersion = in.readInt();
        mTestType = in.readString();
        mMessageId = in.readString();
        mConversationType = in.readString();
        mSharePwdId = in.readString();
        mCustomCacheKey = in.readString();
        mRetryByDlNoPermission = in.readInt() != 0;
        mGuestDl = in.readInt() != 0;
        mShowToastFlag = in.readInt() != 0;
        mNotificationHideFileName = in.readInt() != 0;
        mEnableVideoDownloadingPlay = in.readInt() != 0;
        mResolution = in.readString();
        mOriginResolution = in.readString();
        mVideoFormat = in.readString();
        mVideoProfile = in.readString();
        mVideoWidth = in.readLong();
        mVideoHeight = in.readLong();
        mVideoRotate = in.readLong();
        mVideoTransStatus = in.readString();
        mLiveNeedConvert = in.readInt() != 0;
        mVideoConverted = in.readInt() != 0;
        mVideoConvertErrorCode = in.readInt();
        mAudioNoteType = in.readString();
        mSeriesId = in.readString();
        mFileScanEnable = in.readInt() != 0;
        mScanState = FileScanState.fromState(in.readInt());
        mScanIndex = in.readInt();
        mScanFilesCount = in.readInt();
        mTotalCount = in.readInt();
        mFinishCount = in.readInt();
        mFailedCount = in.readInt();
        // The int flag comes before the list. When it is non-zero, createTypedArrayList rebuilds
        // each child through CREATOR, that is through this constructor, so nested folders decode
        // recursively.
        if (in.readInt() != 0) {
            mChildRecords = in.createTypedArrayList(CREATOR);
        }
        mCreateTime = in.readLong();
        mFinishTime = in.readLong();
        mTotalTime = in.readLong();
        mTotalRunTime = in.readLong();
        mRetryCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor mirrors. Keep the two lists in
        // step.
        dest.writeLong(downloadSpeed);
        dest.writeLong(speedBeforeRace);
        dest.writeInt(hasSpeedRace ? 1 : 0);
        dest.writeInt(priorityFlag ? 1 : 0);
        dest.writeLong(mId);
        dest.writeString(mRecordId);
        dest.writeString(mSessionId);
        dest.writeString(mSessionType);
        dest.writeString(mParentSessionId);
        dest.writeLong(mBatchId);
        dest.writeString(mBatchName);
        dest.writeString(mUrl);
        dest.writeInt(mDownloadUrlChange ? 1 : 0);
        dest.writeString(mCookie);
        dest.writeString(mReferer);
        dest.writeString(mToken);
        dest.writeString(mTraceId);
        dest.writeString(mFileName);
        dest.writeString(mOriginFileName);
        dest.writeString(mFileNameSuffix);
        dest.writeString(mFileNameLocalInReal);
        dest.writeString(mFilePath);
        dest.writeInt(mDirectoryPathRepaired ? 1 : 0);
        dest.writeString(mSortName);
        dest.writeString(mContentType);
        dest.writeInt(mFileType);
        dest.writeInt(mIsGroup ? 1 : 0);
        dest.writeInt(mIsVirtualFolder ? 1 : 0);
        dest.writeString(mFid);
        dest.writeString(mPFid);
        dest.writeLong(mFileSize);
        dest.writeLong(mPreFileSize);
        dest.writeLong(mDlFileSize);
        dest.writeLong(mTotalSize);
        dest.writeLong(mDownloadedSize);
        dest.writeInt(mProgressByDownloader);
        dest.writeInt(mAccRange ? 1 : 0);
        dest.writeInt(mPartSize);
        // The code is written, not the enum name, and parseFrom reads it back. For example, Fail
        // goes out as 5 and comes back as Fail.
        dest.writeInt(mState.code());
        dest.writeInt(mFailCode);
        // A null JSON object goes out as a null string, which readJson turns back into null.
        writeJson(dest, mMetaInfo);
        writeJson(dest, mBizExtra);
        dest.writeString(mDlRefId);
        dest.writeString(mDlRefLib);
        dest.writeString(mDlSuggestion);
        dest.writeString(mDownloadSource);
        dest.writeString(mDownloadVersion);
        dest.writeInt(mRecordVersion);
        dest.writeString(mTestType);
        dest.writeString(mMessageId);
        dest.writeString(mConversationType);
        dest.writeString(mSharePwdId);
        dest.writeString(mCustomCacheKey);
        dest.writeInt(mRetryByDlNoPermission ? 1 : 0);
        dest.writeInt(mGuestDl ? 1 : 0);
        dest.writeInt(mShowToastFlag ? 1 : 0);
        dest.writeInt(mNotificationHideFileName ? 1 : 0);
        dest.writeInt(mEnableVideoDownloadingPlay ? 1 : 0);
        dest.writeString(mResolution);
        dest.writeString(mOriginResolution);
        dest.writeString(mVideoFormat);
        dest.writeString(mVideoProfile);
        dest.writeLong(mVideoWidth);
        dest.writeLong(mVideoHeight);
        dest.writeLong(mVideoRotate);
        dest.writeString(mVideoTransStatus);
        dest.writeInt(mLiveNeedConvert ? 1 : 0);
        dest.writeInt(mVideoConverted ? 1 : 0);
        dest.writeInt(mVideoConvertErrorCode);
        dest.writeString(mAudioNoteType);
        dest.writeString(mSeriesId);
        dest.writeInt(mFileScanEnable ? 1 : 0);
        dest.writeInt(mScanState.getState());
        dest.writeInt(mScanIndex);
        dest.writeInt(mScanFilesCount);
        dest.writeInt(mTotalCount);
        dest.writeInt(mFinishCount);
        dest.writeInt(mFailedCount);
        // The presence flag lets the reader tell a null list from an empty one. An empty list
        // writes 1 followed by an empty typed list.
        dest.writeInt(mChildRecords == null ? 0 : 1);
        if (mChildRecords != null) {
            // writeTypedList calls writeToParcel on each child, so a folder parcels its whole
            // subtree. Deep or wide trees make the parcel large.
            dest.writeTypedList(mChildRecords);
        }
        dest.writeLong(mCreateTime);
        dest.writeLong(mFinishTime);
        dest.writeLong(mTotalTime);
        dest.writeLong(mTotalRunTime);
        dest.writeInt(mRetryCount);
    }

    @Override
    public int describeContents() {
        // The record holds no file descriptors, so it reports no special contents.
        return 0;
    }

    /**
     * Required by Parcelable for binder transfer. It is also passed to createTypedArrayList for
     * child records.
     */
    public static final Creator<FileDownloadRecord> CREATOR = new Creator<FileDownloadRecord>() {
        @Override
        public FileDownloadRecord createFromParcel(Parcel in) {
            return new FileDownloadRecord(in);
        }

        @Override
        public FileDownloadRecord[] newArray(int size) {
            return new FileDownloadRecord[size];
        }
    };

    private static void writeJson(Parcel dest, JSONObject json) {
        // Written as the JSON text produced by toString; readJson parses it back.
        dest.writeString(json == null ? null : json.toString());
    }

    /**
     * Returns null for a null string. Malformed JSON is also caught and returned as null, so only
     * that one field is lost.
     */
    private static JSONObject readJson(Parcel in) {
        String text = in.readString();
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when there is no meta info, when the key is missing, or when its value is JSON
     * null. Otherwise optString turns the value into text, so a numeric md5 of 5 reads back as
     * "5". Unlike getMetaInfo, this never creates the meta object.
     */
    private String metaString(String key) {
        if (mMetaInfo == null || !mMetaInfo.has(key) || mMetaInfo.isNull(key)) {
            return null;
        }
        return mMetaInfo.optString(key, null);
    }

    // ---- identity and session ----

    /** The row id in the download table, or -1 before the record is stored. */
    public void setHasSpeedRace(boolean speedRace) { hasSpeedRace = speedRace; }

    /**
     * There is no check on set, and nothing here ties the id to the recordId string.
     */
    public long getId() { return mId; }
    public void setId(long id) { mId = id; }

    public String getRecordId() { return mRecordId; }
    public void setRecordId(String recordId) { mRecordId = recordId; }

    public String getSessionId() { return mSessionId; }
    public void setSessionId(String sessionId) { mSessionId = sessionId; }

    public String getSessionType() { return mSessionType; }
    public void setSessionType(String sessionType) { mSessionType = sessionType; }

    public String getParentSessionId() { return mParentSessionId; }
    public void setParentSessionId(String parentSessionId) { mParentSessionId = parentSessionId; }

    public long getBatchId() { return mBatchId; }
    public void setBatchId(long batchId) { mBatchId = batchId; }

    public String getBatchName() { return mBatchName; }
    public void setBatchName(String batchName) { mBatchName = batchName; }

    // ---- request ----

    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }

    public boolean isDownloadUrlChange() { return mDownloadUrlChange; }
    public void setDownloadUrlChange(boolean change) { mDownloadUrlChange = change; }

    public String getCookie() { return mCookie; }
    public void setCookie(String cookie) { mCookie = cookie; }

    public String getReferer() { return mReferer; }
    public void setReferer(String referer) { mReferer = referer; }

    public String getToken() { return mToken; }
    public void setToken(String token) { mToken = token; }

    public String getTraceId() { return mTraceId; }
    public void setTraceId(String traceId) { mTraceId = traceId; }

    // ---- file ----

    public String getFileName() { return mFileName; }
    public void setFileName(String fileName) { mFileName = fileName; }

    /** The name the file or folder had on the drive, before any local renaming. */
    public String getOriginFileName() { return TextUtils.isEmpty(mOriginFileName) ? mFileName : mOriginFileName; }
    /**
     * The getter above falls back to mFileName whenever this is null or empty. Setting ""
     * therefore makes the origin name follow later renames through setFileName.
     */
    public void setOriginFileName(String originFileName) { mOriginFileName = originFileName; }

    public String getFileNameSuffix() { return mFileNameSuffix; }
    public void setFileNameSuffix(String fileNameSuffix) { mFileNameSuffix = fileNameSuffix; }

    /** The name the file really has on disk (for example after an m3u8 download was converted). */
    public String getFileNameLocalInReal() { return mFileNameLocalInReal; }
    public void setFileNameLocalInReal(String name) { mFileNameLocalInReal = name; }

    /**
     * Returns the same field as getFileNameLocalInReal, with no fallback to mFileName, so it can
     * be null.
     */
    public String getFileNameInReal() { return mFileNameLocalInReal; }

    public String getFilePath() { return mFilePath; }
    public void setFilePath(String filePath) { mFilePath = filePath; }

    /**
     * Moves the record to a repaired directory: the parent path becomes the file path and the
     * directory name the file name. An empty path or name is refused.
     */
    public boolean setRepairedLocation(String parentPath, String name) {
        // Both arguments are checked before anything is assigned, so a refused call leaves the
        // path, the name and the repaired flag unchanged. For example, ("", "Photos") returns
        // false and changes nothing.
        if (TextUtils.isEmpty(parentPath) || TextUtils.isEmpty(name)) {
            return false;
        }
        // Path and name change together and the flag is raised only after both.
        // isDirectoryPathRepaired stays true from then on, because nothing shown clears it.
        mFilePath = parentPath;
        mFileName = name;
        mDirectoryPathRepaired = true;
        return true;
    }

    public boolean isDirectoryPathRepaired() { return mDirectoryPathRepaired; }

    public String getSortName() { return mSortName; }
    public void setSortName(String sortName) { mSortName = sortName; }

    public String getContentType() { return mContentType; }
    public void setContentType(String contentType) { mContentType = contentType; }

    /**
     * Reads the md5 value from the meta info, and returns null if the meta info or the key is
     * absent.
     */
    public String getMD5() { return metaString(META_MD5); }

    /** Where the file came from on the drive, as the meta info names it. */
    public String getFileSource() { return metaString(META_FILE_SOURCE); }

    public int getFileType() { return mFileType; }
    public void setFileType(int fileType) { mFileType = fileType; }

    /**
     * Depends only on mFileType. mIsGroup and mIsVirtualFolder are separate flags, and this method
     * does not consult them.
     */
    public boolean isFolder() { return mFileType == DownloadFileType.FOLDER.getFileType(); }

    public boolean isGroup() { return mIsGroup; }
    /**
     * This setter can only raise the flag. It clears again only through a parcel carrying 0.
     */
    public void setIsGroup() { mIsGroup = true; }

    public boolean isVirtualFolder() { return mIsVirtualFolder; }
    public void setIsVirtualFolder(boolean virtualFolder) { mIsVirtualFolder = virtualFolder; }

    public String getFid() { return mFid; }
    public void setFid(String fid) { mFid = fid; }

    public String getPFid() { return mPFid; }
    public void setPFid(String pFid) { mPFid = pFid; }

    // ---- sizes and progress ----

    public long getFileSize() { return mFileSize; }
    public void setFileSize(long fileSize) { mFileSize = fileSize; }

    public long getPreFileSize() { return mPreFileSize; }
    public void setPreFileSize(long preFileSize) { mPreFileSize = preFileSize; }

    /** The size of the file as downloaded (a converted video may differ from the drive's size). */
    public long getDlFileSize() { return mDlFileSize; }
    public void setDlFileSize(long dlFileSize) { mDlFileSize = dlFileSize; }

    public long getTotalSize() { return mTotalSize; }
    public void setTotalSize(long totalSize) { mTotalSize = totalSize; }

    public long getDownloadedSize() { return mDownloadedSize; }
    public void setDownloadedSize(long downloadedSize) { mDownloadedSize = downloadedSize; }

    /** The progress in percent that the downloader itself reports (for streams without a size). */
    public int getProgressByDownloader() { return mProgressByDownloader; }
    public void setProgressByDownloader(int progress) { mProgressByDownloader = progress; }

    /** Whether the server accepts range requests for the file. */
    public boolean getAccRange() { return mAccRange; }
    public void setAccRange(boolean accRange) { mAccRange = accRange; }

    public int getPartSize() { return mPartSize; }
    public void setPartSize(int partSize) { mPartSize = partSize; }

    // ---- state ----

    public State getState() { return mState; }

    public void setState(State state) {
        // A null argument resets the state to Queueing instead of storing null, which keeps the
        // non-null rule that writeToParcel needs.
        mState = state == null ? State.Queueing : state;
    }

    public int getFailCode() { return mFailCode; }
    public void setFailCode(int failCode) { mFailCode = failCode; }

    public int getRetryCount() { return mRetryCount; }
    /**
     * This is the only way to change mRetryCount apart from a parcel, so the count only grows on a
     * live record.
     */
    public void appendRetryCount() { mRetryCount++; }

    // ---- meta ----

    /** The business meta info; never null, so callers can read and add items. */
    public JSONObject getMetaInfo() {
        // Creates the object the first time it is needed. Keys added by callers then persist, but
        // writeToParcel now writes "{}" where it would have written null.
        if (mMetaInfo == null) {
            mMetaInfo = new JSONObject();
        }
        return mMetaInfo;
    }

    /**
     * Stores the argument as given, null included. A later getMetaInfo call replaces a null with a
     * fresh empty object.
     */
    public void setMetaInfo(JSONObject metaInfo) { mMetaInfo = metaInfo; }

    public JSONObject getBizExtra() { return mBizExtra; }
    public void setBizExtra(JSONObject bizExtra) { mBizExtra = bizExtra; }

    public String getDlRefId() { return mDlRefId; }
    public void setDlRefId(String dlRefId) { mDlRefId = dlRefId; }

    public String getDlRefLib() { return mDlRefLib; }
    public void setDlRefLib(String dlRefLib) { mDlRefLib = dlRefLib; }

    public String getDlSuggestion() { return mDlSuggestion; }
    public void setDlSuggestion(String dlSuggestion) { mDlSuggestion = dlSuggestion; }

    public String getDownloadSource() { return mDownloadSource; }
    public void setDownloadSource(String downloadSource) { mDownloadSource = downloadSource; }

    public String getDownloadVersion() { return mDownloadVersion; }
    public void setDownloadVersion(String downloadVersion) { mDownloadVersion = downloadVersion; }

    public int getRecordVersion() { return mRecordVersion; }
    public void setRecordVersion(int recordVersion) { mRecordVersion = recordVersion; }

    public String getTestType() { return mTestType; }
    public void setTestType(String testType) { mTestType = testType; }

    public String getMessageId() { return mMessageId; }
    public void setMessageId(String messageId) { mMessageId = messageId; }

    public String getConversationType() { return mConversationType; }
    public void setConversationType(String conversationType) { mConversationType = conversationType; }

    public String getSharePwdId() { return mSharePwdId; }
    public void setSharePwdId(String sharePwdId) { mSharePwdId = sharePwdId; }

    /** The cache key the downloader uses; empty when the record id decides it. */
    public String getCustomCacheKey() { return mCustomCacheKey == null ? "" : mCustomCacheKey; }
    /**
     * A null stored here makes the getter above return "", so callers see an empty string rather
     * than null.
     */
    public void setCustomCacheKey(String customCacheKey) { mCustomCacheKey = customCacheKey; }

    public boolean hasRetryByDlNoPermission() { return mRetryByDlNoPermission; }
    /**
     * This flag can only be raised, so a retry for missing permission is recorded once and not
     * reset on the live object.
     */
    public void markRetryByDlNoPermission() { mRetryByDlNoPermission = true; }

    public boolean isGuestDl() { return mGuestDl; }
    public void setGuestDl(boolean guestDl) { mGuestDl = guestDl; }

    public boolean getShowToastFlag() { return mShowToastFlag; }
    public void setShowToastFlag(boolean showToastFlag) { mShowToastFlag = showToastFlag; }

    public boolean isNotificationHideFileName() { return mNotificationHideFileName; }
    public void setNotificationHideFileName(boolean hide) { mNotificationHideFileName = hide; }

    public boolean isEnableVideoDownloadingPlay() { return mEnableVideoDownloadingPlay; }
    public void setEnableVideoDownloadingPlay(boolean enable) { mEnableVideoDownloadingPlay = enable; }

    // ---- video ----

    public String getResolution() { return mResolution; }
    public void setResolution(String resolution) { mResolution = resolution; }

    public String getOriginResolution() { return mOriginResolution; }
    public void setOriginResolution(String originResolution) { mOriginResolution = originResolution; }

    /** True when a resolution other than the original one was chosen for the download. */
    public boolean isMultiResolution() {
        // True only when both resolutions are non-empty and differ. For example, "720p" against an
        // original "1080p" gives true, equal values give false, and a missing original gives
        // false.
        return !TextUtils.isEmpty(mResolution) && !TextUtils.isEmpty(mOriginResolution)
                && !TextUtils.equals(mResolution, mOriginResolution);
    }

    public String getVideoFormat() { return mVideoFormat; }
    public void setVideoFormat(String videoFormat) { mVideoFormat = videoFormat; }

    /**
     * Compares the format with "m3u8" ignoring case, so "M3U8" matches. A null format gives false.
     */
    public boolean isM3u8Dl() { return "m3u8".equalsIgnoreCase(mVideoFormat); }

    /**
     * A null profile reads as "".
     */
    public String getVideoProfile() { return mVideoProfile == null ? "" : mVideoProfile; }
    public void setVideoProfile(String videoProfile) { mVideoProfile = videoProfile; }

    public long getVideoWidth() { return mVideoWidth; }
    public void setVideoWidth(long videoWidth) { mVideoWidth = videoWidth; }

    public long getVideoHeight() { return mVideoHeight; }
    public void setVideoHeight(long videoHeight) { mVideoHeight = videoHeight; }

    public long getVideoRotate() { return mVideoRotate; }
    public void setVideoRotate(long videoRotate) { mVideoRotate = videoRotate; }

    public String getVideoTransStatus() { return mVideoTransStatus; }
    public void setVideoTransStatus(String videoTransStatus) { mVideoTransStatus = videoTransStatus; }

    public boolean isVideoTransCoding() {
        // True only when the stored status exactly matches the TRANSCODING constant's status
        // value.
        return DlVideoTransStatus.TRANSCODING.getStatus().equals(mVideoTransStatus);
    }

    public boolean isVideoTransSuccess() {
        // Either of the two success values counts, so a status of SUCCESS or ALREADY_SUCCESS both
        // read as success.
        return DlVideoTransStatus.SUCCESS.getStatus().equals(mVideoTransStatus)
                || DlVideoTransStatus.ALREADY_SUCCESS.getStatus().equals(mVideoTransStatus);
    }

    /** Marks a live stream (m3u8) download that must be converted to a file once it is complete. */
    public void setLiveNeedConvertFlag(boolean needConvert) { mLiveNeedConvert = needConvert; }

    /** True when the download is an m3u8 stream that still needs converting. */
    public boolean canLiveConvert() { return mLiveNeedConvert && isM3u8Dl() && !mVideoConverted; }

    /**
     * Once markVideoConvertSuccess sets this, canLiveConvert returns false even while the live
     * flag stays set.
     */
    public boolean isVideoHasBeenConvert() { return mVideoConverted; }

    public void markVideoConvertSuccess() {
        // The error code is cleared together with the success flag, so a failure recorded earlier
        // does not outlive a later success.
        mVideoConverted = true;
        mVideoConvertErrorCode = 0;
    }

    public int getVideoConvertErrorCode() { return mVideoConvertErrorCode; }
    /**
     * Records the error without touching mVideoConverted, so an earlier success flag stays set.
     */
    public void setVideoConvertError(int errorCode) { mVideoConvertErrorCode = errorCode; }

    public String getAudioNoteType() { return mAudioNoteType; }
    public void setAudioNoteType(String audioNoteType) { mAudioNoteType = audioNoteType; }

    public String getSeriesId() { return mSeriesId; }
    public void setSeriesId(String seriesId) { mSeriesId = seriesId; }

    // ---- folder scan ----

    public boolean isFileScanEnable() { return mFileScanEnable; }
    public void setFileScanEnable(boolean enable) { mFileScanEnable = enable; }

    public FileScanState getScanState() { return mScanState; }
    public void setScanState(FileScanState scanState) { mScanState = scanState == null ? FileScanState.UNDEFINED : scanState; }

    /** True once the folder's scan has ended, well or badly. */
    public boolean isScanFinish() {
        // Both end states count as finished. UNDEFINED and every other state read as not finished.
        return mScanState == FileScanState.SCAN_SUCCESS || mScanState == FileScanState.SCAN_FAIL;
    }

    public int getScanIndex() { return mScanIndex; }
    public void setScanIndex(int scanIndex) { mScanIndex = scanIndex; }

    public int getScanFilesCount() { return mScanFilesCount; }
    /**
     * Adds to the running total instead of replacing it. Two calls with 10 and 5 give 15.
     */
    public void appendScanFilesCount(int count) { mScanFilesCount += count; }

    public int getTotalCount() { return mTotalCount; }
    public void setTotalCount(int totalCount) { mTotalCount = totalCount; }

    public int getFinishCount() { return mFinishCount; }
    public void setFinishCount(int finishCount) { mFinishCount = finishCount; }

    public int getFailedCount() { return mFailedCount; }
    public void setFailedCount(int failedCount) { mFailedCount = failedCount; }

    public List<FileDownloadRecord> getChildRecords() { return mChildRecords; }

    public void setChildRecords(List<FileDownloadRecord> childRecords) {
        // The list is copied, so later changes to the caller's list do not reach the record.
        // getChildRecords, however, returns this internal list, and changes made through it do.
        mChildRecords = childRecords == null ? null : new ArrayList<>(childRecords);
    }

    // ---- times ----

    public long getCreateTime() { return mCreateTime; }
    public void setCreateTime(long createTime) { mCreateTime = createTime; }

    public long getFinishTime() { return mFinishTime; }
    public void setFinishTime(long finishTime) { mFinishTime = finishTime; }

    public long getTotalTime() { return mTotalTime; }
    public void setTotalTime(long totalTime) { mTotalTime = totalTime; }
    /**
     * Accumulates. Starting from 1000, appendTotalTime(250) gives 1250.
     */
    public void appendTotalTime(long time) { mTotalTime += time; }

    public long getTotalRunTime() { return mTotalRunTime; }
    public void setTotalRunTime(long totalRunTime) { mTotalRunTime = totalRunTime; }
    /**
     * Run time accumulates the same way as total time.
     */
    public void appendTotalRunTime(long time) { mTotalRunTime += time; }

    @Override
    public String toString() {
        // Shows only identity, state, name and downloaded/total bytes, for example "512/2048".
        // URL, cookie and token are left out.
        return "FileDownloadRecord{id=" + mRecordId + ", session=" + mSessionId + ", state=" + mState
                + ", name=" + mFileName + ", " + mDownloadedSize + "/" + mTotalSize + "}";
    }
}

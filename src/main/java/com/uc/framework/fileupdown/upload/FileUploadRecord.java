/*
 * Holds everything about one file in an upload session as a mutable bean, and carries it between
 * processes as a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and JSON objects travel as strings through writeJson and readJson.
 * setState stamps the clock fields on state changes, and getUploadTimeCost later reads them. The
 * meta info object is created on first use and backs the batch name and fid helpers. The in-memory
 * content bytes are transient and never written to the parcel.
 */
package com.uc.framework.fileupdown.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file of an upload session: where the file is, where it goes, how far it got and in which state.
 * Records cross the upload service's binder, so the record is Parcelable; the bulk byte content
 * (a small file read into memory for a form upload) stays in the process that set it.
 */
public class FileUploadRecord implements Parcelable {

    /** Upload methods; the method decides how the uploader sends the file. */
    public static final String UPLOAD_METHOD_FORM = "form_upload";
    /**
     * Only form, single-part and parallel have their own is-checks; form-data is detected only
     * through isUploadByOverall, together with form.
     */
    public static final String UPLOAD_METHOD_FORM_DATA = "form_data_upload";
    public static final String UPLOAD_METHOD_SINGLE_PART = "single_upload";
    public static final String UPLOAD_METHOD_PART_PARALLEL = "parallel_upload";

    /** The state of a record; its code is what the record table stores in record_state. */
    public enum State {
        /**
         * writeToParcel sends code() and the Parcel constructor maps it back with parseFrom, so
         * each code must stay unique and keep its number; with a duplicated code, parseFrom would
         * return the constant declared first.
         */
        Queueing(0),
        Uploading(1),
        Pause(2),
        Suspend(3),
        Uploaded(4),
        Fail(5),
        Deleting(6),
        Deleted(7),
        DeleteFail(8);

        private final int mCode;

        State(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }

        /** The state with the given code; an unknown code reads as Queueing. */
        public static State parseFrom(int code) {
            for (State state : values()) {
                if (state.mCode == code) {
                    return state;
                }
            }
            // For example, a stored code of 42 or -1 comes back as Queueing, so a record with an
            // unrecognised state is treated as waiting again.
            return Queueing;
        }
    }

    private String mRecordId;
    private String mSessionId;
    private String mSessionType;
    private String mGroupId;
    private String mFilePath;
    private String mFileUri;
    private String mLocalFileName;
    private long mLocalLastModified;
    private String mContentType;
    private String mMD5;
    private String mSHA1;
    private long mTotalSize;
    private long mUploadedSize;
    /**
     * New records start as Queueing, and setState(null) also falls back to Queueing, so mState is
     * never null.
     */
    private State mState = State.Queueing;
    /**
     * -1 until a caller sets a code; the parcel carries it unchanged.
     */
    private int mUploadStateCode = -1;
    private JSONObject mMetaInfo;
    private JSONObject mReport;
    private JSONObject mCallback;
    private JSONObject mRequestParams;
    private JSONObject mCrc64Record;
    private String mScene;
    private String mFromWhere;
    private int mUploadMode;
    private String mUploadMethod;
    private long mUploadPriority;
    private String mUploadHost;
    private String mEndpoint;
    private String mBucketName;
    private String mObjectKey;
    private String mUploadId;
    private String mTaskId;
    private long mPartSize;
    /**
     * -1 until set; like every other field, it keeps this value across a parcel round trip.
     */
    private int mPartThread = -1;
    private long mCustomPartSize;
    private int mParallelPatchSize;
    private boolean mUpdateHashAfter;
    private String mHashReportedUploadId;
    private boolean mHasPartCtxInfo;
    private boolean mNeedRemoveHistory;
    private boolean mShowToastFlag;
    private long mCreateTime;
    private long mFinishTime;
    private long mStartUploadTime;
    private long mEndUploadTime;
    private long mTotalTime;
    private long mTotalRunTime;
    private long mUserWaitTime;
    private int mRetryCount;
    /**
     * Not written by writeToParcel, so a record rebuilt from a parcel in another process has null
     * content data.
     */
    private transient byte[] mContentData;

    public FileUploadRecord() {
    }

    /**
     * Field order must match writeToParcel one for one; adding a field to only one side, or at a
     * different position, shifts every later read onto the wrong value.
     */
    protected FileUploadRecord(Parcel in) {
        mRecordId = in.readString();
        mSessionId = in.readString();
        mSessionType = in.readString();
        mGroupId = in.readString();
        mFilePath = in.readString();
        mFileUri = in.readString();
        mLocalFileName = in.readString();
        mLocalLastModified = in.readLong();
        mContentType = in.readString();
        mMD5 = in.readString();
        mSHA1 = in.readString();
        mTotalSize = in.readLong();
        mUploadedSize = in.readLong();
        // Goes through parseFrom, so an unknown code arrives as Queueing rather than failing the
        // unparcel.
        mState = State.parseFrom(in.readInt());
        mUploadStateCode = in.readInt();
        mMetaInfo = readJson(in);
        mReport = readJson(in);
        mCallback = readJson(in);
        mRequestParams = readJson(in);
        mCrc64Record = readJson(in);
        mScene = in.readString();
        mFromWhere = in.readString();
        mUploadMode = in.readInt();
        mUploadMethod = in.readString();
        mUploadPriority = in.readLong();
        mUploadHost = in.readString();
        mEndpoint = in.readString();
        mBucketName = in.readString();
        mObjectKey = in.readString();
        mUploadId = in.readString();
        mTaskId = in.readString();
        mPartSize = in.readLong();
        mPartThread = in.readInt();
        mCustomPartSize = in.readLong();
        mParallelPatchSize = in.readInt();
        // Booleans travel as ints: 1 or 0 from writeToParcel, and any nonzero value reads as true.
        mUpdateHashAfter = in.readInt() != 0;
        mHashReportedUploadId = in.readString();
        mHasPartCtxInfo = in.readInt() != 0;
        mNeedRemoveHistory = in.readInt() != 0;
        mShowToastFlag = in.readInt() != 0;
        mCreateTime = in.readLong();
        mFinishTime = in.readLong();
        mStartUploadTime = in.readLong();
        mEndUploadTime = in.readLong();
        mTotalTime = in.readLong();
        mTotalRunTime = in.readLong();
        mUserWaitTime = in.readLong();
        mRetryCount = in.readInt();
    }

    /**
     * Mirrors the Parcel constructor field for field; mContentData is left out on purpose of its
     * transient mark.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRecordId);
        dest.writeString(mSessionId);
        dest.writeString(mSessionType);
        dest.writeString(mGroupId);
        dest.writeString(mFilePath);
        dest.writeString(mFileUri);
        dest.writeString(mLocalFileName);
        dest.writeLong(mLocalLastModified);
        dest.writeString(mContentType);
        dest.writeString(mMD5);
        dest.writeString(mSHA1);
        dest.writeLong(mTotalSize);
        dest.writeLong(mUploadedSize);
        dest.writeInt(mState.code());
        dest.writeInt(mUploadStateCode);
        writeJson(dest, mMetaInfo);
        writeJson(dest, mReport);
        writeJson(dest, mCallback);
        writeJson(dest, mRequestParams);
        writeJson(dest, mCrc64Record);
        dest.writeString(mScene);
        dest.writeString(mFromWhere);
        dest.writeInt(mUploadMode);
        dest.writeString(mUploadMethod);
        dest.writeLong(mUploadPriority);
        dest.writeString(mUploadHost);
        dest.writeString(mEndpoint);
        dest.writeString(mBucketName);
        dest.writeString(mObjectKey);
        dest.writeString(mUploadId);
        dest.writeString(mTaskId);
        dest.writeLong(mPartSize);
        dest.writeInt(mPartThread);
        dest.writeLong(mCustomPartSize);
        dest.writeInt(mParallelPatchSize);
        dest.writeInt(mUpdateHashAfter ? 1 : 0);
        dest.writeString(mHashReportedUploadId);
        dest.writeInt(mHasPartCtxInfo ? 1 : 0);
        dest.writeInt(mNeedRemoveHistory ? 1 : 0);
        dest.writeInt(mShowToastFlag ? 1 : 0);
        dest.writeLong(mCreateTime);
        dest.writeLong(mFinishTime);
        dest.writeLong(mStartUploadTime);
        dest.writeLong(mEndUploadTime);
        dest.writeLong(mTotalTime);
        dest.writeLong(mTotalRunTime);
        dest.writeLong(mUserWaitTime);
        dest.writeInt(mRetryCount);
    }

    /**
     * 0 because only strings and numbers are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to unmarshal records; createFromParcel defers to the Parcel
     * constructor, so the field order lives in one place.
     */
    public static final Creator<FileUploadRecord> CREATOR = new Creator<FileUploadRecord>() {
        @Override
        public FileUploadRecord createFromParcel(Parcel in) {
            return new FileUploadRecord(in);
        }

        @Override
        public FileUploadRecord[] newArray(int size) {
            return new FileUploadRecord[size];
        }
    };

    /**
     * A null object is written as a null string, so readJson can give back null rather than an
     * empty object.
     */
    private static void writeJson(Parcel dest, JSONObject json) {
        dest.writeString(json == null ? null : json.toString());
    }

    /**
     * A string that no longer parses as JSON comes back as null instead of throwing, so one bad
     * field does not abort reading the whole record.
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

    public String getRecordId() { return mRecordId; }
    public void setRecordId(String recordId) { mRecordId = recordId; }

    public String getSessionId() { return mSessionId; }
    public void setSessionId(String sessionId) { mSessionId = sessionId; }

    public String getSessionType() { return mSessionType; }
    public void setSessionType(String sessionType) { mSessionType = sessionType; }

    public String getGroupId() { return mGroupId; }
    /**
     * Named setUploadGroupId but sets the same field getGroupId returns.
     */
    public void setUploadGroupId(String groupId) { mGroupId = groupId; }

    public String getFilePath() { return mFilePath; }
    public void setFilePath(String filePath) { mFilePath = filePath; }

    public String getFileUri() { return mFileUri; }
    public void setFileUri(String fileUri) { mFileUri = fileUri; }

    public String getLocalFileName() { return mLocalFileName; }
    public void setLocalFileName(String localFileName) { mLocalFileName = localFileName; }

    public long getLocalLastModified() { return mLocalLastModified; }
    public void setLocalLastModified(long localLastModified) { mLocalLastModified = localLastModified; }

    public String getContentType() { return mContentType; }
    public void setContentType(String contentType) { mContentType = contentType; }

    public String getMD5() { return mMD5; }
    public void setMD5(String md5) { mMD5 = md5; }

    public String getSHA1() { return mSHA1; }
    public void setSHA1(String sha1) { mSHA1 = sha1; }

    public long getTotalSize() { return mTotalSize; }
    public void setTotalSize(long totalSize) { mTotalSize = totalSize; }

    public long getUploadedSize() { return mUploadedSize; }
    public void setUploadedSize(long uploadedSize) { mUploadedSize = uploadedSize; }

    public State getState() { return mState; }

    /** Sets the state; entering Uploading starts the upload clock, entering Uploaded stamps the finish time. */
    public void setState(State state) {
        // A null argument is treated as Queueing.
        State next = state == null ? State.Queueing : state;
        // The clock restarts only on a change into Uploading; setting Uploading again mid-run
        // keeps the first start time. Resetting the end time to 0 makes getUploadTimeCost count up
        // to now until setEndUploadTime is called. For example, a start at 1000 and
        // setEndUploadTime at 4000 give a cost of 3000.
        if (next == State.Uploading && mState != State.Uploading) {
            mStartUploadTime = System.currentTimeMillis();
            mEndUploadTime = 0;
        } else if (next == State.Uploaded && mState != State.Uploaded) {
            // Setting Uploaded twice keeps the first finish stamp; leaving Uploaded and coming
            // back stamps a new one.
            mFinishTime = System.currentTimeMillis();
        }
        mState = next;
    }

    public int getUploadStateCode() { return mUploadStateCode; }
    public void setUploadStateCode(int uploadStateCode) { mUploadStateCode = uploadStateCode; }

    /** The business meta info of the record; never null, so callers can read and add items. */
    public JSONObject getMetaInfo() {
        if (mMetaInfo == null) {
            mMetaInfo = new JSONObject();
        }
        return mMetaInfo;
    }

    public void setMetaInfo(JSONObject metaInfo) { mMetaInfo = metaInfo; }

    /** The meta item under the key as a string, or null when the record has none. */
    public String getMetaInfoItem(String key) {
        // The isNull check makes an explicit JSON null read as null, not as text; other values
        // such as the number 5 come back as their text "5" through optString.
        if (mMetaInfo == null || key == null || !mMetaInfo.has(key) || mMetaInfo.isNull(key)) {
            return null;
        }
        return mMetaInfo.optString(key, null);
    }

    /**
     * A null key is ignored. Because it writes through getMetaInfo, the meta object is created on
     * the first write.
     */
    public void setMetaInfoItem(String key, String value) {
        if (key == null) {
            return;
        }
        try {
            // org.json removes the key when put receives a null value, so passing null deletes the
            // item instead of storing a JSON null.
            getMetaInfo().put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The upload batch of the record, kept in the "batch_name" meta item that the record store indexes. */
    public String getBatchName() { return getMetaInfoItem("batch_name"); }

    /**
     * Goes through setMetaInfoItem, so passing null removes the batch_name item.
     */
    public void setBatchName(String batchName) { setMetaInfoItem("batch_name", batchName); }

    /** The file id on the drive, kept in the "fid" meta item once the server has answered. */
    public String getFid() { return getMetaInfoItem("fid"); }

    public JSONObject getReport() { return mReport; }
    public void setReport(JSONObject report) { mReport = report; }

    public JSONObject getCallback() { return mCallback; }
    public void setCallback(JSONObject callback) { mCallback = callback; }

    /** Extra parameters that the record's requests carry; null until one is added. */
    public JSONObject getRequestParams() { return mRequestParams; }

    /**
     * Creates the params object on the first add, so getRequestParams stays null until then; a
     * null value removes the key, as in setMetaInfoItem.
     */
    public void addRequestParams(String key, String value) {
        if (key == null) {
            return;
        }
        if (mRequestParams == null) {
            mRequestParams = new JSONObject();
        }
        try {
            mRequestParams.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getCrc64Record() { return mCrc64Record; }
    public void setCrc64Record(JSONObject crc64Record) { mCrc64Record = crc64Record; }

    public String getScene() { return mScene; }
    public void setScene(String scene) { mScene = scene; }

    public String getFromWhere() { return mFromWhere; }
    public void setFromWhere(String fromWhere) { mFromWhere = fromWhere; }

    public int getUploadMode() { return mUploadMode; }
    public void setUploadMode(int uploadMode) { mUploadMode = uploadMode; }

    public long getUploadPriority() { return mUploadPriority; }
    public void setUploadPriority(long uploadPriority) { mUploadPriority = uploadPriority; }

    public String getUploadHost() { return mUploadHost; }
    public void setUploadHost(String uploadHost) { mUploadHost = uploadHost; }

    public String getEndpoint() { return mEndpoint; }
    public void setEndpoint(String endpoint) { mEndpoint = endpoint; }

    public String getBucketName() { return mBucketName; }
    public void setBucketName(String bucketName) { mBucketName = bucketName; }

    public String getObjectKey() { return mObjectKey; }
    public void setObjectKey(String objectKey) { mObjectKey = objectKey; }

    public String getUploadId() { return mUploadId; }
    public void setUploadId(String uploadId) { mUploadId = uploadId; }

    public String getTaskId() { return mTaskId; }
    public void setTaskId(String taskId) { mTaskId = taskId; }

    /** The chosen upload method, or null before one is chosen. */
    public String getUploadMethod() { return mUploadMethod; }

    /**
     * Each setter overwrites mUploadMethod, so a record has one method at a time, and the last
     * call wins.
     */
    public void setUploadByForm() { mUploadMethod = UPLOAD_METHOD_FORM; }
    public void setUploadByFormData() { mUploadMethod = UPLOAD_METHOD_FORM_DATA; }
    public void setUploadBySinglePart() { mUploadMethod = UPLOAD_METHOD_SINGLE_PART; }
    public void setUploadByPartParallel() { mUploadMethod = UPLOAD_METHOD_PART_PARALLEL; }

    public boolean isUploadByForm() { return UPLOAD_METHOD_FORM.equals(mUploadMethod); }
    public boolean isUploadBySinglePart() { return UPLOAD_METHOD_SINGLE_PART.equals(mUploadMethod); }
    public boolean isUploadByPartParallel() { return UPLOAD_METHOD_PART_PARALLEL.equals(mUploadMethod); }

    /** True when the whole file goes in one request body (a form or form-data upload). */
    public boolean isUploadByOverall() {
        // Single-part and parallel methods return false, and so does a record with no method
        // chosen yet.
        return UPLOAD_METHOD_FORM.equals(mUploadMethod) || UPLOAD_METHOD_FORM_DATA.equals(mUploadMethod);
    }

    public long getPartSize() { return mPartSize; }
    public void setPartSize(long partSize) { mPartSize = partSize; }

    public int getPartThread() { return mPartThread; }
    public void setPartThread(int partThread) { mPartThread = partThread; }

    public long getCustomPartSize() { return mCustomPartSize; }
    public void setCustomPartSize(long customPartSize) { mCustomPartSize = customPartSize; }
    /**
     * Resets the custom part size to 0, the value a new record starts with.
     */
    public void clearCustomPartSize() { mCustomPartSize = 0; }

    /** Parts per hash patch in a parallel upload. */
    public int getParallelPatchSize() { return mParallelPatchSize; }
    public void setParallelPatchSize(int parallelPatchSize) { mParallelPatchSize = parallelPatchSize; }

    public boolean needUpdateHashAfter() { return mUpdateHashAfter; }
    public void setUpdateHashAfter(boolean updateHashAfter) { mUpdateHashAfter = updateHashAfter; }

    /** True once the file's hash was reported for the current upload id. */
    public boolean isHashReported() {
        // For example, reported for "u1" and then given the new upload id "u2", this is false
        // until setHashReported("u2"); a null reported id is always false, even when the upload id
        // is also null.
        return mHashReportedUploadId != null && mHashReportedUploadId.equals(mUploadId);
    }

    /** Records that the hash was reported for the given upload id. */
    public void setHashReported(String uploadId) { mHashReportedUploadId = uploadId; }

    /** The hash must be reported again (it was computed anew). */
    public void markHashPendingReport() { mHashReportedUploadId = null; }

    public boolean hasPartCtxInfo() { return mHasPartCtxInfo; }
    public void setHasPartCtxInfo(boolean hasPartCtxInfo) { mHasPartCtxInfo = hasPartCtxInfo; }

    public boolean needRemoveHistory() { return mNeedRemoveHistory; }
    public void setNeedRemoveHistory(boolean needRemoveHistory) { mNeedRemoveHistory = needRemoveHistory; }

    public boolean getShowToastFlag() { return mShowToastFlag; }
    public void setShowToastFlag(boolean showToastFlag) { mShowToastFlag = showToastFlag; }

    public long getCreateTime() { return mCreateTime; }
    /**
     * A null Long becomes 0, which avoids the NullPointerException that unboxing would throw.
     */
    public void setCreateTime(Long createTime) { mCreateTime = createTime == null ? 0L : createTime; }

    public long getFinishTime() { return mFinishTime; }

    /** Marks the end of the current upload run. */
    public void setEndUploadTime() { mEndUploadTime = System.currentTimeMillis(); }

    /** Milliseconds from the start of the upload run to its end (or to now while it runs). */
    public long getUploadTimeCost() {
        // A record that has never entered Uploading has no start stamp and costs 0.
        if (mStartUploadTime <= 0) {
            return 0;
        }
        // While running, the end is taken as now: a start at 1000 read at 2500 gives 1500.
        // Math.max keeps the result at 0 if the clock has moved back before the start.
        long end = mEndUploadTime > 0 ? mEndUploadTime : System.currentTimeMillis();
        return Math.max(0, end - mStartUploadTime);
    }

    public long getTotalTime() { return mTotalTime; }
    /**
     * Adds to the running sum rather than replacing it, so the totals span every run of the
     * record.
     */
    public void appendTotalTime(long time) { mTotalTime += time; }

    public long getTotalRunTime() { return mTotalRunTime; }
    public void appendTotalRunTime(long time) { mTotalRunTime += time; }

    public long getUserWaitTime() { return mUserWaitTime; }
    public void setUserWaitTime(long userWaitTime) { mUserWaitTime = userWaitTime; }

    public int getRetryCount() { return mRetryCount; }
    /**
     * Adds one retry per call; nothing here resets the count.
     */
    public void appendRetryCount() { mRetryCount++; }

    public byte[] getContentData() { return mContentData; }
    public void setContentData(byte[] contentData) { mContentData = contentData; }
    /**
     * Drops the reference to the in-memory bytes.
     */
    public void deleteContentData() { mContentData = null; }

    @Override
    public String toString() {
        // Shows the file path, or the uri when the path is null or empty, plus the progress as
        // uploaded/total bytes; meta info and content bytes are left out.
        return "FileUploadRecord{id=" + mRecordId + ", session=" + mSessionId + ", state=" + mState
                + ", path=" + (TextUtils.isEmpty(mFilePath) ? mFileUri : mFilePath)
                + ", " + mUploadedSize + "/" + mTotalSize + "}";
    }
}

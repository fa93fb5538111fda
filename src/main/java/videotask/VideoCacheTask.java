/*
 * Holds one cache task as a mutable record whose fields map to the database row. Many accessors
 * are aliases over the same field, so callers that use different names read and write one value. A
 * few getters derive their result instead of returning a field: the download address, title and
 * name fall back to other fields, fileSize converts units by type, and isShowTail needs a text as
 * well as the flag. setUpdateTime stamps the completion date the first time it runs while the
 * state is "ts_successed", so the state must be set first. The extra properties live in a map
 * guarded by its own lock, and getExtra and setExtra turn it to and from the single JSON text that
 * is stored.
 */
package videotask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video cache (download) task as the video cache database keeps it.
 * Its state is a text: "init", "ts_downloading", "ts_paused", "ts_successed", "ts_failed",
 * "meata_data_failed", "convert_started". type: 0 a plain file, 1 an m3u8 list (progress counted in
 * segments), 2 a stream (progress in ms), 3 an Apollo task. Sizes are in bytes.
 */
public class VideoCacheTask {

    /**
     * Null until the row is saved; getTaskId turns that into 0 and getTaskKey into null, so a
     * caller must pick the form whose empty value it expects.
     */
    private Long id;
    private long videoId;
    private String url;
    private String downloadUrl;
    private String cloudUrl;
    private String pageUrl;
    private String pageTitle;
    private String title;
    private String name;
    private String fileName;
    private String filePath;
    private String savePath;
    private String dataDir;
    private String tempPath;
    /**
     * A new task starts as "init"; setState, setStatus and setStage all write this same field.
     */
    private String state = "init";
    private int type;
    private int cacheType;
    private int sourceType;
    private int cloudType;
    private int cloudState;
    private int fromType;
    private int fileType;
    private String videoType;
    private long currentSize;
    private long totalSize;
    private long currentOffset;
    private long lastOffset;
    private int doneTsCount;
    private int totalTsCount;
    private int completedCount;
    private long playedMs;
    private long progressMs;
    private long segmentSize;
    private int rangeSize;
    private int priority;
    private int retryCount;
    private int resolution;
    private int pid;
    private int index;
    private long errorCode;
    private String errorMessage;
    private String errorType;
    private String convertError;
    private String cookie;
    private String downloadMode;
    private String conflictMode;
    private String fileId;
    private String fileHash;
    private String userId;
    private String adeCode;
    private String tailText;
    private boolean showTail;
    private String extra;
    private Date createTime;
    private Date updateTime;
    private Date completeDate;
    /**
     * The live form of the extra text: setExtra fills it, getExtra serializes it back, and it is
     * also the lock taken for every read and write of the map.
     */
    private final Map<String, Object> extraProperties = new HashMap<>();

    public VideoCacheTask() {
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    /** The key of the task in the downloader's tables: its database id, or 0 before it is saved. */
    public long getTaskId() { return id == null ? 0L : id; }
    /**
     * Alias of getTaskId, so an unsaved task also reads 0 here.
     */
    public long taskId() { return getTaskId(); }
    public String getTaskKey() { return id == null ? null : String.valueOf(id); }

    public long getVideoId() { return videoId; }
    public void setVideoId(long videoId) { this.videoId = videoId; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    /**
     * getVideoUrl, setVideoUrl and getOriginalUrl are further names for url; writing through
     * setVideoUrl also changes what getDownloadUrl falls back to.
     */
    public String getVideoUrl() { return url; }
    public void setVideoUrl(String url) { this.url = url; }
    public String getOriginalUrl() { return url; }
    /** The cached file, which the download list opens, renames and types by its extension. */
    public String sourceUrl() { return filePath; }

    /** The address the data is fetched from: a resolved download address, else the video url. */
    public String getDownloadUrl() { return downloadUrl != null && !downloadUrl.isEmpty() ? downloadUrl : url; }
    /**
     * Only a non-empty value set here wins in getDownloadUrl; setting "" or null makes the task
     * fetch from url again.
     */
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String downloadUrl() { return getDownloadUrl(); }
    /** The address found to work for the file (e.g. a refreshed cloud link): fetched from then on. */
    public void setAvailableUrl(String availableUrl) { this.downloadUrl = availableUrl; }
    /**
     * Returns the same fallback as getDownloadUrl, so it also follows setAvailableUrl.
     */
    public String getProxyUrl() { return getDownloadUrl(); }

    public String getCloudUrl() { return cloudUrl; }
    public void setCloudUrl(String cloudUrl) { this.cloudUrl = cloudUrl; }
    public String getCloudDownloadUrl() { return cloudUrl; }

    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String pageUrl() { return pageUrl; }
    /**
     * The page url doubles as the referer, so setPageUrl changes both.
     */
    public String getReferer() { return pageUrl; }

    public String getPageTitle() { return pageTitle; }
    public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }

    /**
     * The fallback happens only for null: an empty title stays empty rather than showing the file
     * name, and getName below works the same way.
     */
    public String getTitle() { return title != null ? title : fileName; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name != null ? name : fileName; }
    public void setName(String name) { this.name = name; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String fileName() { return fileName; }

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    /**
     * localPath and getFilePath read the same field that sourceUrl returns.
     */
    public String localPath() { return filePath; }

    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public String savePath() { return savePath; }
    public String getDataDir() { return dataDir; }
    public void setDataDir(String dataDir) { this.dataDir = dataDir; }
    public String getTempPath() { return tempPath; }
    public void setTempPath(String tempPath) { this.tempPath = tempPath; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getStatus() { return state; }
    public void setStatus(String status) { this.state = status; }
    public void setStage(String stage) { this.state = stage; }
    public String status() { return state; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int type() { return type; }
    /**
     * Only type 1 counts as m3u8; the segment counters further down are the progress for that
     * type.
     */
    public boolean isM3u8() { return type == 1; }
    public int getCacheType() { return cacheType; }
    public void setCacheType(int cacheType) { this.cacheType = cacheType; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public int getCloudType() { return cloudType; }
    public void setCloudType(int cloudType) { this.cloudType = cloudType; }
    /** -1: cannot be saved to the cloud drive; 1: saved there at once. */
    public int cloudState() { return cloudState; }
    public void setCloudState(int cloudState) { this.cloudState = cloudState; }
    public int getFromType() { return fromType; }
    public void setFromType(int fromType) { this.fromType = fromType; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }

    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    /**
     * Three more names for currentSize, all in bytes like getCurrentSize.
     */
    public long getDownloadedBytes() { return currentSize; }
    public long getCachedSize() { return currentSize; }
    public long downloadedBytes() { return currentSize; }

    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public long getTotalBytes() { return totalSize; }
    public long totalBytes() { return totalSize; }
    /**
     * Raw bytes for every type, unlike fileSize below, which divides by 1024 with truncation
     * except for type 3: a total of 3,145,728 gives 3072 for type 1 and 3,145,728 for type 3, and
     * 1,500 bytes gives 1.
     */
    public long getSize() { return totalSize; }
    /** Apollo tasks (type 3) in bytes, the others in KB. */
    public long fileSize() { return type == 3 ? totalSize : totalSize / 1024L; }

    /**
     * getOffset reads currentOffset; the matching setter is setCurrentOffset.
     */
    public long getOffset() { return currentOffset; }
    public void setCurrentOffset(long currentOffset) { this.currentOffset = currentOffset; }
    public long getLastOffset() { return lastOffset; }
    public void setLastOffset(long lastOffset) { this.lastOffset = lastOffset; }

    /** Segment progress of an m3u8 task. */
    public int getDoneTsCount() { return doneTsCount; }
    public void setDoneTsCount(int doneTsCount) { this.doneTsCount = doneTsCount; }
    public int getTotalTsCount() { return totalTsCount; }
    public void setTotalTsCount(int totalTsCount) { this.totalTsCount = totalTsCount; }
    public long doneSegments() { return doneTsCount; }
    public long totalSegments() { return totalTsCount; }
    /**
     * The "alt" pair hands out the segment counts widened to long, the same values as doneSegments
     * and totalSegments.
     */
    public long getAltOffset() { return doneTsCount; }
    public long getAltSize() { return totalTsCount; }
    public int getCompletedCount() { return completedCount; }
    public void setCompletedCount(int completedCount) { this.completedCount = completedCount; }

    public long getPlayedMs() { return playedMs; }
    public void setPlayedMs(long playedMs) { this.playedMs = playedMs; }
    /**
     * Stream progress and the played position are separate fields, each with its own setter;
     * setting one leaves the other alone.
     */
    public long progressMs() { return progressMs; }
    public void setProgressMs(long progressMs) { this.progressMs = progressMs; }

    public long getSegmentSize() { return segmentSize; }
    public void setSegmentSize(long segmentSize) { this.segmentSize = segmentSize; }
    public int getRangeSize() { return rangeSize; }
    public void setRangeSize(int rangeSize) { this.rangeSize = rangeSize; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public int getResolution() { return resolution; }
    public void setResolution(int resolution) { this.resolution = resolution; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }

    /** The process that created (and runs) the task. */
    public int getOwnerPid() { return pid; }
    /**
     * Stores the value that getOwnerPid returns.
     */
    public void setPid(int pid) { this.pid = pid; }

    public long getErrorCode() { return errorCode; }
    public void setErrorCode(long errorCode) { this.errorCode = errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public String getErrorType() { return errorType; }
    public void setErrorType(String errorType) { this.errorType = errorType; }
    public String getConvertError() { return convertError; }
    public void setConvertError(String convertError) { this.convertError = convertError; }

    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public String getDownloadMode() { return downloadMode; }
    public void setDownloadMode(String downloadMode) { this.downloadMode = downloadMode; }
    public String getConflictMode() { return conflictMode; }
    public void setConflictMode(String conflictMode) { this.conflictMode = conflictMode; }

    /** The cloud drive file of the task. */
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    /**
     * getFid and getCloudFid are aliases of getFileId; getP2pHash below likewise reads fileHash.
     */
    public String getFid() { return fileId; }
    public String getCloudFid() { return fileId; }
    public String getFileHash() { return fileHash; }
    public void setFileHash(String fileHash) { this.fileHash = fileHash; }
    public String getP2pHash() { return fileHash; }

    /** The account the task belongs to. */
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /**
     * Both aliases read userId, so owner and cloud checks see the same account.
     */
    public String getOwnerUid() { return userId; }
    public String getCloudUid() { return userId; }

    public String getAdeCode() { return adeCode; }
    public void setAdeCode(String adeCode) { this.adeCode = adeCode; }
    public String getTailText() { return tailText; }
    public void setTailText(String tailText) { this.tailText = tailText; }
    /**
     * The flag alone is not enough: with showTail true and tailText null or "", this returns
     * false.
     */
    public boolean isShowTail() { return showTail && tailText != null && !tailText.isEmpty(); }
    public void setShowTail(boolean showTail) { this.showTail = showTail; }

    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    /**
     * The creation time in milliseconds since the epoch, or 0 when none is set.
     */
    public long createTime() { return createTime == null ? 0L : createTime.getTime(); }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        // The first update after the state becomes "ts_successed" becomes the completion date, and
        // later updates leave it alone. For example, setState("ts_successed") followed by
        // setUpdateTime(t1) and setUpdateTime(t2) leaves completeDate at t1, whereas calling
        // setUpdateTime before setState records nothing. A completion date already set through
        // setCompleteDate is kept as long as it is not null.
        if ("ts_successed".equals(state) && completeDate == null) {
            completeDate = updateTime;
        }
    }
    public Date completeDate() { return completeDate; }
    public void setCompleteDate(Date completeDate) { this.completeDate = completeDate; }

    /** Extra properties, kept as one JSON text in the database. */
    public String getExtra() {
        // The text is rebuilt from the map only when the map holds entries; with an empty map the
        // last text set is returned unchanged, which may be null or a JSON text without keys.
        synchronized (extraProperties) {
            if (!extraProperties.isEmpty()) {
                extra = new JSONObject(extraProperties).toString();
            }
        }
        return extra;
    }

    public void setExtra(String extra) {
        // The text is kept as given even when it fails to parse, so getExtra returns it unchanged
        // until a property is set.
        this.extra = extra;
        synchronized (extraProperties) {
            // Cleared first, so keys from an earlier text never survive a new one.
            extraProperties.clear();
            if (extra == null || extra.isEmpty()) {
                return;
            }
            try {
                JSONObject json = new JSONObject(extra);
                java.util.Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // opt keeps each value as org.json holds it, so nested objects stay JSONObject
                    // or JSONArray and a JSON null comes back as JSONObject.NULL rather than Java
                    // null.
                    extraProperties.put(key, json.opt(key));
                }
            } catch (JSONException ignored) {
                // a damaged text holds no properties
            }
        }
    }

    public Object getExtraProperty(String key) {
        synchronized (extraProperties) {
            return extraProperties.get(key);
        }
    }

    public void setExtraProperty(String key, Object value) {
        synchronized (extraProperties) {
            if (value == null) {
                // A null value removes the key. When that removal empties the map, the text is
                // dropped too, because getExtra would otherwise return the old text that still
                // held the key.
                if (extraProperties.remove(key) != null && extraProperties.isEmpty()) {
                    extra = null;
                }
            } else {
                // Stored under the lock; the text itself is refreshed only on the next getExtra.
                extraProperties.put(key, value);
            }
        }
    }
}

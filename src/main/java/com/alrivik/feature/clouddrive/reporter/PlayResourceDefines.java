/*
 * Holds the value types shared by the play-resource cache, its reports and its patch request, plus
 * the callback interfaces through which results come back. A ResourceEntry gathers what is learned
 * about one URL: a ResourceMeta for the file, a ProbeInfo for the network check, a hint, a
 * playability state and whether it was played. PredictResult and PatchState count patch attempts
 * alongside their outcome, and PlayResourceInfo keeps the probe state and timing of one detected
 * video. buildPatchRequest reads a ResourceMeta and a ProbeInfo to build the JSON body of the
 * patch request, putting in only the parts that are present.
 */
package com.alrivik.feature.clouddrive.reporter;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The data types of the play-resource cache and reports: what is known about a web video (meta,
 * probe, playability, hint), the cached predict result, and the callbacks of the reporter.
 */
public final class PlayResourceDefines {
    /**
     * A holder of nested types and one static builder, so it is never instantiated.
     */
    private PlayResourceDefines() {
    }

    /** Whether a resource played; the value is the one sent to the server. */
    public enum ResourcePlayable {
        /**
         * RESOURCE_UNKNOWN is also the starting value of ResourceEntry.playable and what
         * setPlayable falls back to when it is given null.
         */
        RESOURCE_UNKNOWN(0),
        RESOURCE_PLAYABLE(1),
        RESOURCE_NOT_PLAYABLE(2);

        private final int value;

        ResourcePlayable(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Answer of a predict request. */
    public interface ResultCallback {
        void onResult(PredictResult result);
    }

    /** Answer of a play-resource check or report. */
    public interface ResourceCallback {
        void onResult(ResourceResult result);
    }

    /** Told when the parameters of a resource have been parsed. */
    public interface ResourceParseListener {
        void onResourceParsed(ResourceInfo info);
    }

    /** Outcome of a play-resource check or report: success and the play params (a JSON object text). */
    public static class ResourceResult {
        private final boolean success;
        private final String params;

        public ResourceResult(boolean success, String params) {
            this.success = success;
            this.params = params;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getParams() {
            return params;
        }
    }

    /** Parsed play params of a resource (a JSON object text). */
    public static class ResourceInfo {
        private final String url;
        private final String params;

        public ResourceInfo(String url, String params) {
            this.url = url;
            this.params = params;
        }

        public String getUrl() {
            return url;
        }

        public String getParams() {
            return params;
        }
    }

    /**
     * Result of the patch attempts of one resource: success stays once any attempt succeeded (the
     * caller ORs it), and each reported attempt counts.
     */
    public static class PatchState {
        /**
         * Both fields start at false and 0, so a new PatchState reads as no attempt made.
         */
        private boolean success;
        private int patchCount;

        public boolean isSuccess() {
            return success;
        }

        /**
         * Every call counts one attempt, whatever the value; the flag is replaced, not merged, so
         * true then false leaves false with a count of 2.
         */
        public void setSuccess(boolean success) {
            this.success = success;
            patchCount++;
        }

        public int getPatchCount() {
            return patchCount;
        }
    }

    /** Cache key of a predict result: the media URL plus a second string (referer or task id). */
    public static final class ResourceKey {
        private final String url;
        private final String extra;

        public ResourceKey(String url, String extra) {
            this.url = url;
            this.extra = extra;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResourceKey)) {
                return false;
            }
            ResourceKey other = (ResourceKey) o;
            // TextUtils.equals counts two nulls as equal but null and an empty string as
            // different, so a key with a null extra does not match one with an empty extra.
            return TextUtils.equals(url, other.url) && TextUtils.equals(extra, other.extra);
        }

        @Override
        public int hashCode() {
            // Objects.hash over the same two fields as equals keeps equal keys in the same hash
            // bucket; a null field hashes as 0.
            return Objects.hash(url, extra);
        }
    }

    /**
     * What the server said about a resource when predicted: flag A is a hit (the resource is
     * already known), B and C further server flags; plus the patch state and the play URL.
     */
    public static class PredictResult {
        private boolean flagA;
        private boolean flagB;
        private boolean flagC;
        private String extra;
        private String playUrl;
        private boolean patched;
        private int patchCount;

        public PredictResult() {
        }

        /**
         * Copies every field including patchCount, so the copy continues the attempt count; a null
         * source leaves all defaults (false, null, 0). The strings are immutable, so sharing their
         * references is enough.
         */
        public PredictResult(PredictResult other) {
            if (other != null) {
                this.flagA = other.flagA;
                this.flagB = other.flagB;
                this.flagC = other.flagC;
                this.extra = other.extra;
                this.playUrl = other.playUrl;
                this.patched = other.patched;
                this.patchCount = other.patchCount;
            }
        }

        public boolean isFlagA() {
            return flagA;
        }

        public void setFlagA(boolean flagA) {
            this.flagA = flagA;
        }

        /**
         * Flags B and C use get rather than is; callers must use these names.
         */
        public boolean getFlagB() {
            return flagB;
        }

        public void setFlagB(boolean flagB) {
            this.flagB = flagB;
        }

        public boolean getFlagC() {
            return flagC;
        }

        public void setFlagC(boolean flagC) {
            this.flagC = flagC;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public boolean isPatched() {
            return patched;
        }

        /** Records the outcome of one patch attempt. */
        public void setPatched(boolean patched) {
            // Only the last attempt's outcome is kept; the count grows on each call, e.g. false,
            // false, true gives patched true with a patch count of 3.
            this.patched = patched;
            patchCount++;
        }

        public int getPatchCount() {
            return patchCount;
        }
    }

    /** Size and length of a played video, and the trace chain it was played in. */
    public static class VideoInfo {
        private final long duration;
        private final int width;
        private final int height;
        private final String chainId;

        public VideoInfo(long duration, int width, int height, String chainId) {
            this.duration = duration;
            this.width = width;
            this.height = height;
            this.chainId = chainId;
        }

        public long getDuration() {
            return duration;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getChainId() {
            return chainId;
        }
    }

    /** What is known about a resource's file: hashes, format, type, size and video info. */
    public static class ResourceMeta {
        private String downloadHash;
        private String downloadHashConditions;
        private String downloadHashV2;
        private String playableFormat;
        private String downloadType;
        private String contentType;
        private long fileSize;
        private int hashV2EmptyR;
        private VideoInfo videoInfo;

        public String getDownloadHash() {
            return downloadHash;
        }

        public void setDownloadHash(String downloadHash) {
            this.downloadHash = downloadHash;
        }

        public String getDownloadHashConditions() {
            return downloadHashConditions;
        }

        public void setDownloadHashConditions(String downloadHashConditions) {
            this.downloadHashConditions = downloadHashConditions;
        }

        public String getDownloadHashV2() {
            return downloadHashV2;
        }

        public void setDownloadHashV2(String downloadHashV2) {
            this.downloadHashV2 = downloadHashV2;
        }

        public String getPlayableFormat() {
            return playableFormat;
        }

        public void setPlayableFormat(String playableFormat) {
            this.playableFormat = playableFormat;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public int getHashV2EmptyR() {
            return hashV2EmptyR;
        }

        public void setHashV2EmptyR(int hashV2EmptyR) {
            this.hashV2EmptyR = hashV2EmptyR;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }

    /** The probe of a resource (a network check of its URL) and its outcome. */
    public static class ProbeInfo {
        private String url;
        private String referer;
        private String taskId;
        private String extraInfo;
        private boolean needPatch;
        private boolean probed;
        private boolean failed;
        private String errorStage;
        private String stage;
        private boolean apolloProactive;
        private String apolloInfo;
        private int probeTimes;
        private long contentLength;
        private long createdGapMs;
        private long finishedGapMs;
        /**
         * Holds the probes of sub-requests by key; it stays null until set, so callers must check
         * before reading it.
         */
        private HashMap<String, ProbeInfo> subRequests;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        public boolean needPatch() {
            return needPatch;
        }

        public void setNeedPatch(boolean needPatch) {
            this.needPatch = needPatch;
        }

        public boolean isProbed() {
            return probed;
        }

        public void setProbed(boolean probed) {
            this.probed = probed;
        }

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }

        public String getErrorStage() {
            return errorStage;
        }

        public void setErrorStage(String errorStage) {
            this.errorStage = errorStage;
        }

        public String getStage() {
            return stage;
        }

        public void setStage(String stage) {
            this.stage = stage;
        }

        public boolean isApolloProactive() {
            return apolloProactive;
        }

        public void setApolloProactive(boolean apolloProactive) {
            this.apolloProactive = apolloProactive;
        }

        public String getApolloInfo() {
            return apolloInfo;
        }

        public void setApolloInfo(String apolloInfo) {
            this.apolloInfo = apolloInfo;
        }

        public int getProbeTimes() {
            return probeTimes;
        }

        public void setProbeTimes(int probeTimes) {
            this.probeTimes = probeTimes;
        }

        public long getContentLength() {
            return contentLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public long getCreatedGapMs() {
            return createdGapMs;
        }

        public void setCreatedGapMs(long createdGapMs) {
            this.createdGapMs = createdGapMs;
        }

        public long getFinishedGapMs() {
            return finishedGapMs;
        }

        public void setFinishedGapMs(long finishedGapMs) {
            this.finishedGapMs = finishedGapMs;
        }

        public HashMap<String, ProbeInfo> getSubRequests() {
            return subRequests;
        }

        public void setSubRequests(HashMap<String, ProbeInfo> subRequests) {
            this.subRequests = subRequests;
        }
    }

    /** The cache entry of one URL. */
    public static class ResourceEntry {
        /**
         * Each field is volatile so a write on one thread is seen by reads on others, but updates
         * of several fields are not made together as one step.
         */
        private volatile ResourceMeta meta;
        private volatile ProbeInfo probe;
        private volatile Object hint;
        private volatile String cachePath;
        /**
         * Starts at unknown rather than null, and the setter maps null to unknown, so getPlayable
         * never returns null.
         */
        private volatile ResourcePlayable playable = ResourcePlayable.RESOURCE_UNKNOWN;
        private volatile boolean played;

        public ResourceMeta getMeta() {
            return meta;
        }

        public void setMeta(ResourceMeta meta) {
            this.meta = meta;
        }

        public ProbeInfo getProbe() {
            return probe;
        }

        public void setProbe(ProbeInfo probe) {
            this.probe = probe;
        }

        public Object getHint() {
            return hint;
        }

        public void setHint(Object hint) {
            this.hint = hint;
        }

        public String getCachePath() {
            return cachePath;
        }

        public void setCachePath(String cachePath) {
            this.cachePath = cachePath;
        }

        public ResourcePlayable getPlayable() {
            return playable;
        }

        public void setPlayable(ResourcePlayable playable) {
            // Passing null resets the entry to unknown instead of storing null.
            this.playable = playable != null ? playable : ResourcePlayable.RESOURCE_UNKNOWN;
        }

        public boolean isPlayable() {
            // Only RESOURCE_PLAYABLE gives true; unknown and not playable both read as false.
            return playable == ResourcePlayable.RESOURCE_PLAYABLE;
        }

        public boolean isPlayed() {
            return played;
        }

        public void markPlayed(boolean played) {
            // Takes a value, so the flag can be cleared as well as set.
            this.played = played;
        }
    }

    /**
     * A web video found on a page, and the state of its detection (probe): source, timing,
     * result, sub-resources (the pieces of an m3u8) and what was reported.
     */
    public static class PlayResourceInfo {
        private int type;
        private String videoUrl;
        private String pageUrl;
        private String refererUrl;
        private String title;
        private String entry;
        private String scene;
        private String expireState;
        private String probeSource;
        private String probeFrom;
        private String detectRealCore;
        private Map<String, String> headers;
        private boolean checkServerProbe;
        private boolean skipDetail;
        private boolean detectFinished;
        private boolean success;
        private int probeState;
        private int detectRetryCount;
        private long apolloTimeMs;
        private long lastProbeTime;
        private long startTime;
        private long cost;
        private long reportCostTime;
        /**
         * Created empty and final, so getSubResources never returns null; it returns this live
         * map, not a copy.
         */
        private final Map<String, PlayResourceInfo> subResources = new HashMap<>();

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getRefererUrl() {
            return refererUrl;
        }

        public void setRefererUrl(String refererUrl) {
            this.refererUrl = refererUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public String getExpireState() {
            return expireState;
        }

        public void setExpireState(String expireState) {
            this.expireState = expireState;
        }

        public String getProbeSource() {
            return probeSource;
        }

        public void setProbeSource(String probeSource) {
            this.probeSource = probeSource;
        }

        public String getProbeFrom() {
            return probeFrom;
        }

        public void setProbeFrom(String probeFrom) {
            this.probeFrom = probeFrom;
        }

        public String getDetectRealCore() {
            return detectRealCore;
        }

        public void setDetectRealCore(String detectRealCore) {
            this.detectRealCore = detectRealCore;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public boolean isCheckServerProbe() {
            return checkServerProbe;
        }

        public void setCheckServerProbe(boolean checkServerProbe) {
            this.checkServerProbe = checkServerProbe;
        }

        public boolean isSkipDetail() {
            return skipDetail;
        }

        public void setSkipDetail(boolean skipDetail) {
            this.skipDetail = skipDetail;
        }

        public boolean isDetectFinished() {
            return detectFinished;
        }

        /** Marks the detection finished with its result; the cost is the time since the probe started. */
        public void finishDetect(boolean success) {
            this.success = success;
            this.detectFinished = true;
            // State 2 is the finished state that getProbeState documents, so a finished detection
            // also reads as a finished probe.
            this.probeState = 2;
            // startTime is only set when setProbeState(1) starts a probe; without that, cost keeps
            // its previous value. Example: a probe started at 1000 ms and finished at 1450 ms
            // gives a cost of 450.
            if (startTime > 0) {
                this.cost = System.currentTimeMillis() - startTime;
            }
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /** 0 not probed, 1 probing, 2 probe finished. */
        public int getProbeState() {
            return probeState;
        }

        /** Setting 1 starts a probe: the start time is taken and the probe counts as made. */
        public void setProbeState(int probeState) {
            // Only the value 1 does bookkeeping; 0 and 2 are stored as given.
            if (probeState == 1) {
                // The first start is not a retry because lastProbeTime is still 0; the second
                // start makes the retry count 1, the third 2.
                if (lastProbeTime > 0) {
                    detectRetryCount++;
                }
                lastProbeTime = System.currentTimeMillis();
                // startTime and lastProbeTime are the same instant, so the cost measured by
                // finishDetect runs from the latest start, not the first.
                startTime = lastProbeTime;
                // A new probe makes the earlier finish void until finishDetect is called again.
                detectFinished = false;
            }
            this.probeState = probeState;
        }

        public boolean hasProbed() {
            return lastProbeTime > 0;
        }

        public long getTimeSinceLastProbe() {
            // Long.MAX_VALUE for a resource never probed, so a test such as elapsed time greater
            // than a minimum gap passes for it.
            return lastProbeTime > 0 ? System.currentTimeMillis() - lastProbeTime : Long.MAX_VALUE;
        }

        public int getDetectRetryCount() {
            return detectRetryCount;
        }

        public long getApolloTimeMs() {
            return apolloTimeMs;
        }

        public void setApolloTimeMs(long apolloTimeMs) {
            this.apolloTimeMs = apolloTimeMs;
        }

        public long getCost() {
            return cost;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public long getReportCostTime() {
            return reportCostTime;
        }

        public void setReportCostTime(long reportCostTime) {
            this.reportCostTime = reportCostTime;
        }

        public Map<String, PlayResourceInfo> getSubResources() {
            return subResources;
        }

        public void addSubResource(String url, PlayResourceInfo info) {
            // A second sub-resource with the same URL replaces the first.
            subResources.put(url, info);
        }
    }

    /**
     * Builds the body of the resource patch request. Returns null without a URL.
     */
    public static JSONObject buildPatchRequest(String url, String referer, String taskId, String source,
                                               String saveToId, String extraInfo, boolean fromUser,
                                               String playable, ResourceMeta meta, ProbeInfo probe) {
        // A null or empty URL yields null instead of a body; callers must handle null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            // Referer, task id and save-to id become empty strings when null, while source and
            // playable are put as given; Android's JSONObject.put with a null value removes the
            // key, so a null source or playable leaves that key out.
            request.put("referer", referer != null ? referer : "");
            request.put("task_id", taskId != null ? taskId : "");
            request.put("source", source);
            request.put("save_to_id", saveToId != null ? saveToId : "");
            request.put("from_user", fromUser);
            request.put("playable", playable);
            // extra_info is sent only when non-empty; otherwise the key is absent rather than
            // empty.
            if (!TextUtils.isEmpty(extraInfo)) {
                request.put("extra_info", extraInfo);
            }
            if (meta != null) {
                JSONObject m = new JSONObject();
                // A null meta field is dropped the same way, so the server sees only the hashes
                // and types that are known.
                m.put("download_type", meta.getDownloadType());
                m.put("content_type", meta.getContentType());
                m.put("download_hash", meta.getDownloadHash());
                m.put("download_hash_v2", meta.getDownloadHashV2());
                m.put("playable_format", meta.getPlayableFormat());
                // A size of 0 or less is left out, so an unknown size is not sent as 0.
                if (meta.getFileSize() > 0) {
                    m.put("file_size", meta.getFileSize());
                }
                VideoInfo videoInfo = meta.getVideoInfo();
                // Duration, width and height are sent only when video info exists, and then all
                // three together.
                if (videoInfo != null) {
                    m.put("duration", videoInfo.getDuration());
                    m.put("width", videoInfo.getWidth());
                    m.put("height", videoInfo.getHeight());
                }
                request.put("meta", m);
            }
            // An unprobed ProbeInfo adds nothing; of a probed one only these four fields are sent.
            if (probe != null && probe.isProbed()) {
                JSONObject p = new JSONObject();
                p.put("probe_times", probe.getProbeTimes());
                p.put("content_length", probe.getContentLength());
                p.put("failed", probe.isFailed());
                p.put("stage", probe.getStage());
                request.put("probe", p);
            }
        } catch (JSONException e) {
            // A failed put discards the partial body, so the caller gets null for both a missing
            // URL and a build failure.
            return null;
        }
        return request;
    }
}

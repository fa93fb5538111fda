/*
 * Keeps the recovery records of one source in a key-value file named "paper_recovery_" plus the
 * source, and forSource returns the same store for a source on every call. Each session is one
 * JSON string under "session:<bizType>:<sessionId>". Its images are one JSON array under
 * "images:<bizType>:<sessionId>", and each row holds its OCR requests in an "ocr" array. Writers
 * read the rows into a map ordered and keyed by image id, change that map and write the whole
 * array back. queryLatest scans every session and asks its business type's policy whether and what
 * to recover. Every instance method that reads or writes the file is synchronized on the store.
 */
package com.alrivik.feature.study.edit;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import camerarecord.CameraRecord.CameraRecordInfo;
import fv2.KeyValueStore;
import recoverdb.TaskRequest;

/**
 * The recovery records of one source ("camera"): per business type and session, the session row
 * and its image rows with their OCR requests, kept as JSON in the key-value store. A business type
 * registers the policy that decides whether and what of its sessions is recovered.
 */
public class PaperRecoveryStore {

    public static final boolean DEBUG = false;

    private static final String KEY_SESSION = "session:";
    private static final String KEY_IMAGES = "images:";

    /**
     * One store per source, created lazily under the class lock in forSource, so callers passing
     * the same source share one instance and therefore one lock.
     */
    private static final Map<String, PaperRecoveryStore> sStores = new HashMap<>();
    /**
     * A session whose bizType has no entry in this map is skipped by findLatest and so is never
     * recovered.
     */
    private static final Map<String, RecoveryPolicy> sPolicies = new HashMap<>();

    static {
        sPolicies.put("scan_document", new PaperRecoveryManager.RecoveryQueryCallback());
    }

    /** Decides for one business type whether a stored session is recovered, and with what. */
    public interface RecoveryPolicy {
        /**
         * findLatest passes the same QueryResult to all three calls for one session, so a policy
         * can carry its reasoning from shouldRecover into the two later calls.
         */
        boolean shouldRecover(@NonNull QueryResult result, @NonNull CameraRecordInfo recoveryInfo);

        List<ImageItem> filterRecoverableImages(@NonNull QueryResult result, @NonNull CameraRecordInfo recoveryInfo);

        boolean attachBestOcrResult(@NonNull QueryResult result, @NonNull CameraRecordInfo recoveryInfo);
    }

    /** What a policy tells about its decision. */
    public static class QueryResult {
        public String reason;
    }

    public interface QueryCallback {
        void onResult(@Nullable CameraRecordInfo info);
    }

    private final String fileName;

    private PaperRecoveryStore(String source) {
        this.fileName = "paper_recovery_" + source;
    }

    public static synchronized PaperRecoveryStore forSource(String source) {
        PaperRecoveryStore store = sStores.get(source);
        if (store == null) {
            store = new PaperRecoveryStore(source);
            sStores.put(source, store);
        }
        return store;
    }

    @Nullable
    public static synchronized RecoveryPolicy getPolicy(String bizType) {
        return sPolicies.get(bizType);
    }

    /**
     * The latest stored session whose policy wants it recovered, with its images and chosen OCR
     * request; null when there is none. The store is read on a worker thread.
     */
    public void queryLatest(@NonNull QueryCallback callback) {
        // The callback is called from inside the task given to ThreadManager.execute, not on the
        // caller's thread, and it receives null when no session qualifies.
        ThreadManager.execute(() -> callback.onResult(findLatest()));
    }

    @Nullable
    private synchronized CameraRecordInfo findLatest() {
        CameraRecordInfo latest = null;
        Map<String, ?> all = KeyValueStore.getAll(AppContextHolder.getContext(), fileName);
        if (all != null) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Only "session:" keys with String values are sessions, and image arrays and other
                // entries are passed over.
                if (!entry.getKey().startsWith(KEY_SESSION) || !(entry.getValue() instanceof String)) {
                    continue;
                }
                SessionItem session = readSession((String) entry.getValue());
                // The file's map has no set order, so a session replaces the current best only
                // when its timestamp is strictly greater. For example, with recoverable sessions
                // at 100 and 200 the result is 200 in either order, and on a tie the first one
                // seen stays. A newer session that the policy rejects does not hide an older one
                // that it accepts.
                if (session == null || (latest != null && latest.getSession().getTimestamp() >= session.getTimestamp())) {
                    continue;
                }
                RecoveryPolicy policy = getPolicy(session.getBizType());
                if (policy == null) {
                    continue;
                }
                // The image rows are read only for sessions that are newer than the current best
                // and have a policy, which keeps the scan cheap.
                CameraRecordInfo info = readRecord(session);
                QueryResult result = new QueryResult();
                if (policy.shouldRecover(result, info)) {
                    info.setRecoverImages(policy.filterRecoverableImages(result, info));
                    policy.attachBestOcrResult(result, info);
                    latest = info;
                }
            }
        }
        return latest;
    }

    /** Writes the options' flag bits into the stored session (and the export time when finished). */
    public synchronized void restore(String sessionId, long timestamp, @Nullable SessionItem.QueryOptions options, boolean exportFinish) {
        // The key is found by its sessionId suffix, so the caller need not know the bizType. If
        // several business types share a sessionId, the first key in map order wins.
        String key = findSessionKey(sessionId);
        SessionItem session = key != null ? readSession(get(key)) : null;
        // Nothing is written unless the stored timestamp equals the given one. A session that
        // updateSession has stamped again since then is left as it is.
        if (session == null || session.getTimestamp() != timestamp) {
            return;
        }
        if (options != null) {
            // Flags are OR'ed in, so bits are only ever set here. For example, stored 0b0101 with
            // options 0b0010 gives 0b0111.
            session.setFlags(session.getFlags() | options.getFlags());
        }
        if (exportFinish) {
            session.setExportTime(System.currentTimeMillis());
        }
        put(key, writeSession(session));
    }

    public synchronized void updateSession(String bizType, String sessionId, @Nullable SessionItem.Params params, boolean exportFinish) {
        String key = KEY_SESSION + bizType + ":" + sessionId;
        SessionItem session = readSession(get(key));
        // A missing or unreadable session row is started fresh with only its id and bizType.
        if (session == null) {
            session = new SessionItem();
            session.setSessionId(sessionId);
            session.setBizType(bizType);
        }
        // Each update stamps the current time, which makes this session the newest one that
        // findLatest considers.
        session.setTimestamp(System.currentTimeMillis());
        if (exportFinish) {
            session.setExportTime(System.currentTimeMillis());
        }
        put(key, writeSession(session));
    }

    public synchronized void deleteSession(String bizType, String sessionId) {
        // Both the session row and its image array are removed, so findLatest can no longer find
        // the session.
        KeyValueStore.remove(AppContextHolder.getContext(), fileName, KEY_SESSION + bizType + ":" + sessionId);
        KeyValueStore.remove(AppContextHolder.getContext(), fileName, KEY_IMAGES + bizType + ":" + sessionId);
    }

    /** Adds or replaces the image rows (by image id); OCR requests given replace the image's old ones. */
    public synchronized void saveImages(String bizType, String sessionId, List<ImageItem> images, Map<String, List<TaskRequest>> ocrItemMap) {
        LinkedHashMap<String, JSONObject> rows = readImageRows(bizType, sessionId);
        try {
            for (ImageItem image : images) {
                JSONObject row = toJson(image);
                JSONObject old = rows.get(image.getImageId());
                List<TaskRequest> ocrItems = ocrItemMap != null ? ocrItemMap.get(image.getImageId()) : null;
                // A list given for an image replaces its old OCR array, and an empty list stores
                // an empty array. Without a list, a null map included, the old array is copied
                // into the new row.
                if (ocrItems != null) {
                    JSONArray ocrArray = new JSONArray();
                    for (TaskRequest request : ocrItems) {
                        ocrArray.put(toJson(request));
                    }
                    row.put("ocr", ocrArray);
                } else if (old != null && old.has("ocr")) {
                    row.put("ocr", old.getJSONArray("ocr"));
                }
                // A LinkedHashMap keeps an existing key in its place, so a replaced image keeps
                // its position and a new image id is added at the end.
                rows.put(image.getImageId(), row);
            }
        } catch (Exception ignore) {
        }
        // This write runs even after an exception in the loop, so rows changed before the failure
        // are kept and the rest stay as they were.
        writeImageRows(bizType, sessionId, rows);
    }

    public synchronized void removeImages(String bizType, String sessionId, List<String> imageIds) {
        LinkedHashMap<String, JSONObject> rows = readImageRows(bizType, sessionId);
        for (String imageId : imageIds) {
            // Ids that have no row are ignored.
            rows.remove(imageId);
        }
        writeImageRows(bizType, sessionId, rows);
    }

    public synchronized void updateImageIndex(String bizType, String sessionId, List<ImageItem> images) {
        LinkedHashMap<String, JSONObject> rows = readImageRows(bizType, sessionId);
        try {
            for (ImageItem image : images) {
                JSONObject row = rows.get(image.getImageId());
                // Only the page index of existing rows changes, and an image without a row is not
                // added.
                if (row != null) {
                    row.put("pageIndex", image.getPageIndex());
                }
            }
        } catch (Exception ignore) {
        }
        writeImageRows(bizType, sessionId, rows);
    }

    /** Drops what recovery picked from a record once it has been used. */
    public void release(@Nullable CameraRecordInfo info) {
        if (info != null) {
            // Only the picked images and the OCR item are cleared. The stored session and its rows
            // are not touched.
            info.setRecoverImages(null);
            info.setSelectedOcrItem(null);
        }
    }

    /** The local file of a stored (encoded) path; empty when it cannot be told. */
    public String getRealPath(String storedPath) {
        if (TextUtils.isEmpty(storedPath)) {
            return "";
        }
        Uri uri = Uri.parse(storedPath);
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : storedPath;
        return path != null ? path : "";
    }

    private String get(String key) {
        return KeyValueStore.getString(AppContextHolder.getContext(), fileName, key, null);
    }

    private void put(String key, String value) {
        KeyValueStore.putString(AppContextHolder.getContext(), fileName, key, value);
    }

    @Nullable
    private String findSessionKey(String sessionId) {
        Map<String, ?> all = KeyValueStore.getAll(AppContextHolder.getContext(), fileName);
        if (all != null) {
            for (String key : all.keySet()) {
                // A key matches when it is a session key ending in ":" plus the id, whatever
                // bizType sits between them.
                if (key.startsWith(KEY_SESSION) && key.endsWith(":" + sessionId)) {
                    return key;
                }
            }
        }
        return null;
    }

    private CameraRecordInfo readRecord(SessionItem session) {
        List<ImageItem> images = new ArrayList<>();
        LinkedHashMap<String, List<TaskRequest>> ocrItemMap = new LinkedHashMap<>();
        // Every image gets an entry in ocrItemMap, and a row without "ocr" gets an empty list
        // rather than none.
        for (JSONObject row : readImageRows(session.getBizType(), session.getSessionId()).values()) {
            ImageItem image = imageFromJson(row);
            images.add(image);
            JSONArray ocrArray = row.optJSONArray("ocr");
            List<TaskRequest> ocrItems = new ArrayList<>();
            for (int i = 0; ocrArray != null && i < ocrArray.length(); i++) {
                // A null element gives a TaskRequest with no fields set, because requestFromJson
                // skips the reads when json is null.
                ocrItems.add(requestFromJson(ocrArray.optJSONObject(i)));
            }
            ocrItemMap.put(image.getImageId(), ocrItems);
        }
        return new CameraRecordInfo(session, images, ocrItemMap);
    }

    private LinkedHashMap<String, JSONObject> readImageRows(String bizType, String sessionId) {
        LinkedHashMap<String, JSONObject> rows = new LinkedHashMap<>();
        String data = get(KEY_IMAGES + bizType + ":" + sessionId);
        if (TextUtils.isEmpty(data)) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.getJSONObject(i);
                // A row without "imageId" is keyed by "". When two rows share an id, the later one
                // replaces the earlier but keeps the earlier position. A parse error keeps the
                // rows read up to that point.
                rows.put(row.optString("imageId"), row);
            }
        } catch (Exception ignore) {
        }
        return rows;
    }

    private void writeImageRows(String bizType, String sessionId, LinkedHashMap<String, JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows.values()) {
            array.put(row);
        }
        put(KEY_IMAGES + bizType + ":" + sessionId, array.toString());
    }

    @Nullable
    private static SessionItem readSession(@Nullable String data) {
        // Empty or malformed data gives null, which every caller treats as no session.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            SessionItem session = new SessionItem();
            session.setSessionId(json.optString("sessionId"));
            // Missing numbers read as 0. A session without a timestamp therefore loses to any
            // stamped one in findLatest.
            session.setTimestamp(json.optLong("timestamp"));
            session.setBizType(json.optString("bizType"));
            session.setExportTime(json.optLong("exportTime"));
            session.setFlags(json.optLong("flags"));
            session.setIncognitoFlag(json.optString("incognito", null));
            session.setPrivateFlag(json.optString("private", null));
            session.autoSave = json.optString("autoSave", null);
            session.modified = json.optString("modified", null);
            return session;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The keys written here must match those that readSession reads, since the two together make
     * the stored format.
     */
    private static String writeSession(SessionItem session) {
        try {
            JSONObject json = new JSONObject();
            json.put("sessionId", session.getSessionId());
            json.put("timestamp", session.getTimestamp());
            json.put("bizType", session.getBizType());
            json.put("exportTime", session.getExportTime());
            json.put("flags", session.getFlags());
            json.put("incognito", session.getIncognitoFlag());
            json.put("private", session.getPrivateFlag());
            json.put("autoSave", session.autoSave);
            json.put("modified", session.modified);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key names must stay in step with imageFromJson. "imageId" is also the key that
     * readImageRows indexes rows by.
     */
    private static JSONObject toJson(ImageItem image) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sessionId", image.getSessionId());
        json.put("imageId", image.getImageId());
        json.put("bizType", image.getBizType());
        json.put("pageIndex", image.getPageIndex());
        json.put("filterType", image.getFilterType());
        json.put("filterConfigType", image.getFilterConfigType());
        json.put("editData", image.getEditData());
        json.put("rotation", image.getRotation());
        json.put("processData", image.getProcessData());
        json.put("preferredOcrType", image.getPreferredOcrType());
        json.put("updateTime", image.getUpdateTime());
        return json;
    }

    private static ImageItem imageFromJson(JSONObject json) {
        ImageItem image = new ImageItem();
        image.setSessionId(json.optString("sessionId", null));
        image.setImageId(json.optString("imageId", null));
        image.setBizType(json.optString("bizType", null));
        image.setPageIndex(json.optInt("pageIndex"));
        image.setFilterType(json.optString("filterType", null));
        image.setFilterConfigType(json.optString("filterConfigType", null));
        image.setEditData(json.optString("editData", null));
        image.setRotation(json.optInt("rotation"));
        image.setProcessData(json.optString("processData", null));
        image.setPreferredOcrType(json.optString("preferredOcrType", null));
        image.setUpdateTime(json.optLong("updateTime"));
        return image;
    }

    /**
     * The keys written here are the ones that requestFromJson reads back for each element of a
     * row's "ocr" array.
     */
    private static JSONObject toJson(TaskRequest request) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sessionId", request.getSessionId());
        json.put("imageId", request.getImageId());
        json.put("bizType", request.getBizType());
        json.put("imageType", request.getImageType());
        json.put("path", request.getPath());
        json.put("url", request.getUrl());
        return json;
    }

    private static TaskRequest requestFromJson(JSONObject json) {
        TaskRequest request = new TaskRequest();
        if (json != null) {
            request.setSessionId(json.optString("sessionId", null));
            request.setImageId(json.optString("imageId", null));
            request.setBizType(json.optString("bizType", null));
            request.setImageType(json.optString("imageType", null));
            request.setPath(json.optString("path", null));
            request.setUrl(json.optString("url", null));
        }
        return request;
    }
}

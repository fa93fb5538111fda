/*
 * Holds one transfer record that create builds in a single step, copying all fifteen values, and
 * that toJson turns into JSON. The class has no getters or setters, so toJson is the only way its
 * values leave it. Every string field appears in the JSON, with null written as "", while the two
 * nested objects appear only when set.
 */
package com.alrivik.feature.clouddrive.tornevo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One transfer record: a file or text sent between this phone and the user's computer, as the
 * transfer page lists it. Its JSON form ({@link #toJson()}) is what the local store keeps and the
 * page reads.
 */
public final class TorneVoRecord {
    private String recordId;
    private String sessionId;
    private String fid;
    private String cover;
    private boolean isLocal;
    private String path;
    private String fileName;
    private int recordType;
    private String groupId;
    private long createTime;
    private long size;
    private int fileType;
    private long duration;
    private JSONObject source;
    private JSONObject report;

    /**
     * Private, so other classes can only get a record through create.
     */
    private TorneVoRecord() {
    }

    /**
     * Copies the arguments without checks; source and report are held by reference, so changes
     * made to those objects after create show up in toJson.
     */
    public static TorneVoRecord create(String recordId, String sessionId, String fid, String cover, boolean isLocal,
                                       String path, String fileName, int recordType, String groupId, long createTime,
                                       long size, int fileType, long duration, JSONObject source, JSONObject report) {
        TorneVoRecord record = new TorneVoRecord();
        record.recordId = recordId;
        record.sessionId = sessionId;
        record.fid = fid;
        record.cover = cover;
        record.isLocal = isLocal;
        record.path = path;
        record.fileName = fileName;
        record.recordType = recordType;
        record.groupId = groupId;
        record.createTime = createTime;
        record.size = size;
        record.fileType = fileType;
        record.duration = duration;
        record.source = source;
        record.report = report;
        return record;
    }

    /** The record's JSON form; the keys are those the transfer page uses. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null string is written as "", so the key is still there; for example, a cloud
            // record with a null path gives "path":"" rather than no path key.
            json.put("record_id", recordId == null ? "" : recordId);
            json.put("session_id", sessionId == null ? "" : sessionId);
            json.put("fid", fid == null ? "" : fid);
            json.put("cover", cover == null ? "" : cover);
            json.put("is_local", isLocal);
            json.put("path", path == null ? "" : path);
            json.put("file_name", fileName == null ? "" : fileName);
            json.put("record_type", recordType);
            json.put("group_id", groupId == null ? "" : groupId);
            json.put("create_time", createTime);
            json.put("size", size);
            json.put("file_type", fileType);
            json.put("duration", duration);
            // Unlike the strings, a null source or report leaves its key out, so readers must
            // handle that key being absent.
            if (source != null) {
                json.put("source", source);
            }
            if (report != null) {
                json.put("report", report);
            }
        } catch (JSONException e) {
            // A failed put returns null rather than a half-built object, so callers must check the
            // result.
            return null;
        }
        return json;
    }
}

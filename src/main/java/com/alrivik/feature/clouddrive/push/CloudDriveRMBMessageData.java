/*
 * Plain data carrier for one task message: every field is public and mutable, filled by the
 * parser, and nothing here validates or copies it. Fields the parser leaves unset keep Java
 * defaults (null, 0, false). A batch save nests its totals and per-sub-task rows under
 * mBatchSaveAs.
 */
package com.alrivik.feature.clouddrive.push;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One task message of the cloud-drive server channel, as parsed by
 * CloudDriveMessageListener.parseRMBData.
 */
public class CloudDriveRMBMessageData {
    public String taskTitle;
    public int taskType;
    public String taskId;
    public String convertType;
    public String pdirFid;
    public String fid;
    public int category;
    public long time;
    public boolean isPlayable;
    public boolean isPrivate;
    public int status;
    public int errorCode;
    public String urlBasedMd5Id;
    public boolean needDownload;
    public boolean needUploadHls;
    public int parseMode;
    public String fileName;
    public String eventType;
    public String title;
    public String landingPage;
    public String pwdID;
    public String entry;
    public String utdid;
    public String rightSource;
    public int nameSpace;
    public JSONObject extra;
    /** The raw message, kept only for task type 17. */
    public String originJson;
    /**
     * Null unless the parser sets it, so check it before reading the counts.
     */
    public BatchSaveAs mBatchSaveAs;

    public String getFid() {
        return fid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getOriginJson() {
        return originJson;
    }

    public boolean isNeedUploadHls() {
        return needUploadHls;
    }

    /** The outcome of a batch save: counts and one entry per sub-task. */
    public static class BatchSaveAs {
        public String toPdrFid;
        public int subTaskTotalCnt;
        public int subTaskSuccCnt;
        public int subTaskFailCnt;
        /**
         * Starts empty and is never null until reassigned; the three counts are separate fields,
         * so nothing here keeps them equal to list.size().
         */
        public List<SubTaskDetail> list = new ArrayList<>();
    }

    /**
     * Status and code are stored as received, with no interpretation here.
     */
    public static class SubTaskDetail {
        public String taskId;
        public int status;
        public int code;
    }
}

/*
 * Parses the server's task list answer into Data entries and derives two answers from their status
 * flags. getRunningCount counts tasks that are neither completed nor failed, and the home
 * presenter keeps polling while it is above 0. hasUnfinishedOrFailed decides whether the home
 * presenter shows the list. Each status string sets at most one of completed or failed. Any other
 * string leaves both false, so that task counts as running.
 */
package com.alrivik.feature.cameraasset.document.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of document import tasks of the user, with each task's state, file and
 * timing (for the progress estimate).
 */
public class DocTaskStatusResult {
    /**
     * Filled only by fromJson; getData returns this list itself, not a copy.
     */
    private final List<Data> data = new ArrayList<>();

    public List<Data> getData() {
        return data;
    }

    /** Tasks neither completed nor failed. */
    public int getRunningCount() {
        int count = 0;
        for (Data d : data) {
            if (!d.isCompleted() && !d.isFailed()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasUnfinishedOrFailed() {
        for (Data d : data) {
            // True for a task that is not completed or is failed. Since no status string sets both
            // flags, this is true for any task that is not completed: [completed, running] gives
            // true at the second entry, and an empty list gives false.
            if (!d.isCompleted() || d.isFailed()) {
                return true;
            }
        }
        return false;
    }

    /** Reads the "list" array of a task list answer; missing fields take empty values. */
    public static DocTaskStatusResult fromJson(JSONObject json) {
        DocTaskStatusResult result = new DocTaskStatusResult();
        // A null answer, or one without a "list" array, gives an empty result rather than null.
        JSONArray list = json != null ? json.optJSONArray("list") : null;
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (o == null) {
                continue;
            }
            Data d = new Data();
            d.taskId = o.optString("task_id", "");
            d.fileName = o.optString("file_name", "");
            d.message = o.optString("message", "");
            String status = o.optString("status", "");
            // "finish" and "success" both mean completed, and "fail" and "failed" both mean
            // failed; for "running" or an empty status both flags stay false.
            d.completed = "finish".equals(status) || "success".equals(status);
            d.failed = "fail".equals(status) || "failed".equals(status);
            d.retry = o.optBoolean("retry", false);
            // Missing numeric fields read as 0.
            d.createTime = o.optLong("create_time");
            d.nowTime = o.optLong("now_time");
            d.estimatedTime = o.optLong("estimated_time");
            d.inFileSize = o.optLong("in_file_size");
            JSONArray urls = o.optJSONArray("source_url");
            if (urls != null) {
                for (int j = 0; j < urls.length(); j++) {
                    // URLs are kept in server order, and an empty entry is kept too.
                    d.sourceUrl.add(urls.optString(j));
                }
            }
            result.data.add(d);
        }
        return result;
    }

    /** One import task. Times are in ms; the estimated time left is in seconds. */
    public static class Data {
        private String taskId;
        private String fileName;
        private String message;
        private boolean completed;
        private boolean failed;
        private boolean retry;
        private long createTime;
        private long nowTime;
        private long estimatedTime;
        private long inFileSize;
        private final List<String> sourceUrl = new ArrayList<>();

        public String getTaskId() {
            return taskId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getMessage() {
            return message;
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isFailed() {
            return failed;
        }

        /** Whether the task was started again after a failure. */
        public boolean isRetry() {
            return retry;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getNowTime() {
            return nowTime;
        }

        public long getEstimatedTime() {
            return estimatedTime;
        }

        public long getInFileSize() {
            return inFileSize;
        }

        public List<String> getSourceUrl() {
            return sourceUrl;
        }
    }
}

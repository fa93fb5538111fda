package com.alrivik.feature.clouddrive.reporter;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PlayResourceInfo;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceCallback;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceResult;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.camera.contract.StatEvent;

/**
 * Keeps one record per web video URL (what detection found out about it) and reports played
 * resources to the cloud drive server, which answers with the play params to apply.
 */
public class PlayResourceReporter {
    private static final String PATH_REPORT = "/1/clouddrive/play/resource/report";
    private static final String PATH_CHECK = "/1/clouddrive/play/resource/check";
    private static final int MAX_RECORDS = 100;

    private static final StatEvent FILE_COUNT_OVER_EVENT = StatEvent.ofWithArg("Page_cloud_video",
            "save_file_count_over", "12674040.0.0", "video_web_detect");
    private static final StatEvent DETECT_INFO_EVENT = StatEvent.ofWithArg("Page_cloud_video",
            "play_detect_info", "12674040.0.0", "video_web_detect");

    /** What is known about one video URL. */
    public static class Record {
        private final String videoUrl;
        private volatile PlayResourceInfo playResourceInfo;
        private volatile String detectInfo;

        Record(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public PlayResourceInfo getPlayResourceInfo() {
            return playResourceInfo;
        }

        public void setPlayResourceInfo(PlayResourceInfo playResourceInfo) {
            this.playResourceInfo = playResourceInfo;
        }

        public String getDetectInfo() {
            return detectInfo;
        }

        public void setDetectInfo(String detectInfo) {
            this.detectInfo = detectInfo;
        }
    }

    /** Whether a resource is known (present) and whether it can be saved. */
    public static class ResourceState {
        private final boolean present;
        private final boolean savable;

        public ResourceState(boolean present, boolean savable) {
            this.present = present;
            this.savable = savable;
        }

        public boolean isPresent() {
            return present;
        }

        public boolean isSavable() {
            return savable;
        }
    }

    private static final PlayResourceReporter INSTANCE = new PlayResourceReporter();

    /** Oldest first; the oldest records fall out past MAX_RECORDS. */
    private final LinkedHashMap<String, Record> records = new LinkedHashMap<>();

    public static PlayResourceReporter getInstance() {
        return INSTANCE;
    }

    /** The record of a video URL, created when it is first asked for. */
    public Record getRecord(String videoUrl) {
        String key = videoUrl == null ? "" : videoUrl;
        synchronized (records) {
            Record record = records.get(key);
            if (record == null) {
                record = new Record(key);
                records.put(key, record);
                if (records.size() > MAX_RECORDS) {
                    records.remove(records.keySet().iterator().next());
                }
            }
            return record;
        }
    }

    /** The detected resource of a page (the newest one found on it), or null. */
    public PlayResourceInfo getPlayResource(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        PlayResourceInfo found = null;
        synchronized (records) {
            for (Record record : records.values()) {
                PlayResourceInfo info = record.getPlayResourceInfo();
                if (info != null && (pageUrl.equals(info.getPageUrl()) || pageUrl.equals(record.getVideoUrl()))) {
                    found = info;
                }
            }
        }
        return found;
    }

    /**
     * A resource is present when a detection record exists for it; it is savable when its
     * detection succeeded or it has been seen to play.
     */
    public ResourceState getResourceInfo(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return new ResourceState(false, false);
        }
        Record record;
        synchronized (records) {
            record = records.get(resourceId);
        }
        PlayResourceInfo info = record != null ? record.getPlayResourceInfo() : null;
        if (info == null) {
            return new ResourceState(false, false);
        }
        boolean savable = info.isSuccess() || PlayResourceManager.getInstance().isResourcePlayable(resourceId);
        return new ResourceState(true, savable);
    }

    /** Reports that a save failed because the folder holds too many files. */
    public void reportFileCountOver(String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title == null ? "" : title);
        StatAgent.onEvent(19999, FILE_COUNT_OVER_EVENT, params);
    }

    /** Keeps the player's detection info of the playing URL and reports it. */
    public void reportDetectInfo(PlayerCallBackData data, String detectInfo) {
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            return;
        }
        getRecord(data.getUrl()).setDetectInfo(detectInfo);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", data.getUrl());
        params.put("page_url", data.getPageUrl() == null ? "" : data.getPageUrl());
        params.put("detect_info", detectInfo == null ? "" : detectInfo);
        StatAgent.onEvent(19999, DETECT_INFO_EVENT, params);
    }

    /**
     * Reports the playing resource to the server on a worker thread; the callback gets the answer
     * (with the play params to apply) on the main thread.
     */
    public void reportPlayResource(VideoPlayerCore core, PlayerCallBackData data, ResourceCallback callback) {
        request(PATH_REPORT, core, data, callback);
    }

    /**
     * Asks the server whether the playing resource has a better source; the callback gets the
     * answer on the main thread, a failure when nothing can be asked.
     */
    public void checkPlayResource(VideoPlayerCore core, PlayerCallBackData data, ResourceCallback callback) {
        request(PATH_CHECK, core, data, callback);
    }

    private void request(String path, VideoPlayerCore core, PlayerCallBackData data, ResourceCallback callback) {
        if (data == null || TextUtils.isEmpty(data.getUrl())) {
            deliver(callback, new ResourceResult(false, null));
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("url", data.getUrl());
            body.put("page_url", data.getPageUrl() == null ? "" : data.getPageUrl());
            body.put("referer", data.getReferer() == null ? "" : data.getReferer());
            body.put("title", data.getTitle() == null ? "" : data.getTitle());
            body.put("task_id", data.getTaskId() == null ? "" : data.getTaskId());
            if (core != null) {
                body.put("duration", core.getDuration());
            }
            String detectInfo = getRecord(data.getUrl()).getDetectInfo();
            if (!TextUtils.isEmpty(detectInfo)) {
                body.put("detect_info", detectInfo);
            }
        } catch (Throwable ignored) {
        }
        ThreadManager.execute(() -> {
            JSONObject answer = PlayResourcePatchHandler.post(PlayResourcePatchHandler.apiUrl(path), body);
            ResourceResult result;
            if (answer == null) {
                result = new ResourceResult(false, null);
            } else {
                Object params = answer.opt("params");
                result = new ResourceResult(true, params != null ? params.toString() : null);
            }
            deliver(callback, result);
        });
    }

    private static void deliver(ResourceCallback callback, ResourceResult result) {
        if (callback != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onResult(result));
        }
    }

}

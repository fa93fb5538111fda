package com.alrivik.feature.video.subtitle;

/**
 * The answer to submitting an AI subtitle task: the task id, its status (1 queued, 2 done at once)
 * and when it is expected to finish (ms). The player-side form of the KMP TalteTiaSubmitData.
 */
public class VideoTalteTiaSubmitData {

    private final String taskId;
    private final int status;
    private final long predictCompleteTime;

    public VideoTalteTiaSubmitData(String taskId, int status, long predictCompleteTime) {
        this.taskId = taskId;
        this.status = status;
        this.predictCompleteTime = predictCompleteTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStatus() {
        return status;
    }

    public long getPredictCompleteTime() {
        return predictCompleteTime;
    }
}

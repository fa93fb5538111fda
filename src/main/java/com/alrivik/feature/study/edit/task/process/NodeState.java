package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

/**
 * The notes of one task run on an image, with what identifies the run. The first run for a
 * cache key is kept by {@link NodeStateManager}, so later runs can take over its data and
 * timing.
 */
public class NodeState extends NodeExtraInfo {
    @Nullable
    public final String requestId;
    @Nullable
    public final String nodeName;
    @Nullable
    public final String cacheKey;
    public final int cameraId;
    @Nullable
    public final String paperId;
    public final boolean finished;
    @Nullable
    public final String taskId;
    /** Id of the image the run works on. */
    @Nullable
    public String id;
    /** Milliseconds the run took, 0 while unknown. */
    public long elapsedTime;
    /** When the image was taken or the run started. */
    public long timestamp;

    public NodeState(@Nullable String requestId, @Nullable String nodeName, @Nullable String cacheKey, int cameraId,
                     @Nullable String paperId, boolean finished, @Nullable String taskId) {
        this.requestId = requestId;
        this.nodeName = nodeName;
        this.cacheKey = cacheKey;
        this.cameraId = cameraId;
        this.paperId = paperId;
        this.finished = finished;
        this.taskId = taskId;
        this.timestamp = System.currentTimeMillis();
    }
}

package com.alrivik.feature.clouddrive.tasks.model;

import com.alrivik.feature.clouddrive.tasks.base.ITask;

/**
 * One report on a cloud task: its status, kind, progress (for a kind that reports it), error and,
 * once it has succeeded, its result data.
 */
public class TaskState {

    /** The status of a task, with the number the server gives it. */
    public enum Status {
        unknown(-1),
        waiting(0),
        processing(1),
        success(2),
        fail(3);

        public final int value;

        Status(int value) {
            this.value = value;
        }

        /** The status with that number; unknown for a number no status has. */
        public static Status valueOf(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return unknown;
        }
    }

    /** What the progress of a task measures. */
    public enum ProgressType {
        convert(1),
        decompress(2);

        public final int value;

        ProgressType(int value) {
            this.value = value;
        }
    }

    private final String id;
    private final String taskId;
    private Status status = Status.unknown;
    private ITask.Type taskType = ITask.Type.unknown;
    private ProgressType progressType;
    private int progress;
    private int errorCode;
    private String errorMsg = "";
    private String data = "";

    public TaskState(String id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status == null ? Status.unknown : status;
    }

    public ITask.Type getTaskType() {
        return taskType;
    }

    public void setType(ITask.Type type) {
        this.taskType = type == null ? ITask.Type.unknown : type;
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMessage(String errorMsg) {
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    /** The result data of a finished task (JSON text); "" when none. */
    public String getData() {
        return data;
    }

    public void setResult(String result) {
        this.data = result == null ? "" : result;
    }
}

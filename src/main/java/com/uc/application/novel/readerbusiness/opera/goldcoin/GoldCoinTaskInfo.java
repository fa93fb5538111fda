/*
 * Holds one snapshot of a reading gold-coin task, filled by Gson from a server JSON object through
 * GoldCoinTaskInfoParser. status takes one of the four STATUS constants. isCanPrize and isEnd turn
 * it into the two checks a caller needs. Fields missing from the JSON keep Java defaults, so a
 * missing status reads as not complete.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import androidx.annotation.Keep;

/**
 * 阅读金币任务信息数据类
 *
 */
@Keep
public class GoldCoinTaskInfo {

    /** 任务完成未领取 */
    public static final int STATUS_TASK_COMPLETE_NOT_PRIZE = 1;

    /** 任务完成已领取 */
    public static final int STATUS_TASK_COMPLETE_PRIZED = 2;

    /** 任务未完成 */
    public static final int STATUS_TASK_NOT_COMPLETE = 0;

    /** 任务结束了 */
    public static final int STATUS_END = -1;

    private boolean show;

    private String display;

    private int refreshInterval;

    private int status;

    private float process;

    private String taskPrize;

    private int taskId;

    public String getDisplay() {
        return display;
    }

    public float getProcess() {
        return process;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTaskPrize() {
        return taskPrize;
    }

    /**
     * True only for status 1: the task is complete but the reward is not yet claimed.
     */
    public boolean isCanPrize() {
        return status == STATUS_TASK_COMPLETE_NOT_PRIZE;
    }

    /**
     * Both the ended status (-1) and the claimed status (2) count as ended; statuses 0 and 1 do
     * not.
     */
    public boolean isEnd() {
        return status == STATUS_END || status == STATUS_TASK_COMPLETE_PRIZED;
    }

    public boolean isShow() {
        return show;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskPrize(String taskPrize) {
        this.taskPrize = taskPrize;
    }

    @Override
    public String toString() {
        return "GoldCoinTaskInfo{" +
                "show=" + show +
                ", display='" + display + '\'' +
                ", refreshInterval=" + refreshInterval +
                ", status=" + status +
                ", process=" + process +
                ", taskPrize='" + taskPrize + '\'' +
                ", taskId=" + taskId +
                '}';
    }
}

/*
 * Holds one coin task's state as a plain data object: an identifier, a reward amount and type,
 * seconds already read or listened against a target time, and a numeric status alongside a
 * separate string state. The @Keep annotation keeps its members from being stripped or renamed by
 * code shrinking, which reflection-based parsing of this type would depend on. isFinish is the
 * only member with logic. Every other method is a plain getter or setter.
 */
package com.uc.application.novel.readerbusiness.opera.coin;

import androidx.annotation.Keep;

/**
 * 金币任务信息
 */
@Keep
public class CoinTaskInfo {

    /**
     * Status codes for taskStatus. A field that is never set stays 0, which reads as unfinished.
     */
    public static final int TASK_STATUS_UNFINISHED = 0;
    public static final int TASK_STATUS_FINISHED = 1;
    public static final int TASK_STATUS_REWARDED = 2;

    // 任务类型，现在就两种：阅读和听书
    public static final int TASK_TYPE_READ = 0;
    public static final int TASK_TYPE_LISTEN = 1;

    // 货币类型
    public static final String REWARD_TYPE_CASH = "cash";
    public static final String REWARD_TYPE_COIN = "coin";

    private String taskId;
    private int amount; // 奖励数量
    /**
     * Progress in seconds, compared against targetTime. It starts at 0, so a new task shows no
     * progress.
     */
    private int hasReadTimeSec = 0; // 已阅读时间
    private int taskStatus;

    /**
     * Defaults to "ING" and is separate from the int taskStatus. Nothing in this class keeps the
     * two in step.
     */
    private String state = "ING"; // 任务状态
    private String rewardType; // 货币类型

    private int award;
    private int target; // 目标
    private int targetTime; // 目标阅读时间（秒）

    private int taskType = TASK_TYPE_READ; // 任务类型

    /**
     * 任务是否完成（完成 或 完成并且已领取）
     */
    public boolean isFinish() {
        // Any other status value, such as 3 or -1, counts as not finished.
        return taskStatus == TASK_STATUS_FINISHED || taskStatus == TASK_STATUS_REWARDED;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getHasReadTimeSec() {
        return hasReadTimeSec;
    }

    public void setHasReadTimeSec(int hasReadTimeSec) {
        this.hasReadTimeSec = hasReadTimeSec;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(int targetTime) {
        this.targetTime = targetTime;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}

/*
 * Holds the two shared events, each a static Action2 keyed by a string name, that carry
 * reading-task progress data and reward-finish data.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import app.operation.Action2;

public class GoldCoinEvents {

    /**
     * 阅读金币任务事件
     */
    public static Action2<GoldCoinTaskInfo> taskInfoEvent = new Action2<>("NorvezaReadingWelfareNotice");

    /**
     * 金币奖励事件
     */
    public static Action2<RewardTaskFinishInfo> rewardFinishEvent = new Action2<>("NorvezaReadingTaskFinish");

}

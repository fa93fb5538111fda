package com.uc.application.novel.readerbusiness.opera.goldcoin;

import org.json.JSONObject;

import app.operation.Action2;

/** The operation actions of the gold coin tasks: the task info, and a finished reward. */
public final class GoldCoinKeys {
    public static final Action2<JSONObject> taskInfoEvent = new Action2<>("GoldCoinTaskInfo");
    public static final Action2<JSONObject> rewardFinishEvent = new Action2<>("GoldCoinRewardFinish");

    private GoldCoinKeys() {
    }
}

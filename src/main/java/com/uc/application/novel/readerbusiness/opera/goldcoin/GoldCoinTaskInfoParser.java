/*
 * Turns a response JSONObject into a GoldCoinTaskInfo by writing it back out as a string and
 * letting Gson map its keys onto fields; the result is returned as a plain Object.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import app.operation.ResponseParser;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class GoldCoinTaskInfoParser implements ResponseParser {
    @Nullable
    @Override
    public Object parse(@NotNull JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), GoldCoinTaskInfo.class);
    }
}

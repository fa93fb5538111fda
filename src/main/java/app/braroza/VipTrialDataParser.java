/*
 * Turns a response JSON object into VipTrialData by passing its text to fastjson. Any parse
 * exception is dropped and null is returned instead.
 */
package app.braroza;

import app.operation.ResponseParser;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class VipTrialDataParser implements ResponseParser {

    @Nullable
    @Override
    public Object parse(@NotNull JSONObject jsonObject) {
        VipTrialData data = null;
        try {
            data = JSON.parseObject(jsonObject.toString(), VipTrialData.class);
        } catch (Exception ignore) {
        }
        return data;
    }
}

/*
 * BaseFilter whose emotion calibration on/off state is kept in its id, "emoCalib" for on and
 * "origin" for off. The nested Factory builds an off filter or one matching another filter's
 * state. obtainParams reports the state as a "true"/"false" string under a key looked up from
 * CalibModelCmsSwitchUtils for "emo".
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import text.StringHelper;

/**
 * 类  名：EmoCalibFilter
 */
public class EmoCalibFilter extends BaseFilter {

    public static class Factory {
        public static EmoCalibFilter createDefault() {
            EmoCalibFilter filter = new EmoCalibFilter();
            filter.setEmoCalib(false);
            return filter;
        }

        /**
         * Copies only the on/off state; oldFilter must be non-null.
         */
        public static EmoCalibFilter copy(EmoCalibFilter oldFilter) {
            EmoCalibFilter filter = new EmoCalibFilter();
            filter.setEmoCalib(oldFilter.isEmoCalib());
            return filter;
        }
    }

    /**
     * Any other id, including one set directly through setId, reads as off.
     */
    public boolean isEmoCalib() {
        if ("emoCalib".equals(getId())) {
            return true;
        }
        return false;
    }

    public void setEmoCalib(boolean eyebrow) {
        setId(eyebrow ? "emoCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject object = new JSONObject();
        String key = CalibModelCmsSwitchUtils.findUploadKey("emo");
        // Only send the flag when an upload key is configured
        if (!StringHelper.isEmpty(key)) {
            object.put(key, String.valueOf(isEmoCalib()));
        }
        return object;
    }
}

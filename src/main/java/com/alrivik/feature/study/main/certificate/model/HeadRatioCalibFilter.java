/*
 * BaseFilter whose head-ratio calibration on/off state is kept in its id, "headRatioCalib" for on
 * and "origin" for off. The Factory builds an off filter or one matching another filter's state.
 * obtainParams sends the state under a key that CalibModelCmsSwitchUtils looks up for "head", and
 * returns an empty object when that lookup yields no key.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import text.StringHelper;

/**
 * 类  名：HeadRatioCalibFilter
 */
public class HeadRatioCalibFilter extends BaseFilter {
    public static class Factory {
        public static HeadRatioCalibFilter createDefault() {
            HeadRatioCalibFilter filter = new HeadRatioCalibFilter();
            filter.setHeadRatioCalib(false);
            return filter;
        }

        /**
         * Copies only the on/off state; oldFilter must be non-null.
         */
        public static HeadRatioCalibFilter copy(HeadRatioCalibFilter oldFilter) {
            HeadRatioCalibFilter filter = new HeadRatioCalibFilter();
            filter.setHeadRatioCalib(oldFilter.isHeadRatioCalib());
            return filter;
        }
    }

    /**
     * Any other id, including one set directly through setId, reads as off.
     */
    public boolean isHeadRatioCalib() {
        if ("headRatioCalib".equals(getId())) {
            return true;
        }
        return false;
    }

    public void setHeadRatioCalib(boolean eyebrow) {
        setId(eyebrow ? "headRatioCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject object = new JSONObject();
        String key = CalibModelCmsSwitchUtils.findUploadKey("head");
        // Only send the flag when an upload key is configured
        if (!StringHelper.isEmpty(key)) {
            // The flag is sent as the string "true" or "false".
            object.put(key, String.valueOf(isHeadRatioCalib()));
        }
        return object;
    }
}

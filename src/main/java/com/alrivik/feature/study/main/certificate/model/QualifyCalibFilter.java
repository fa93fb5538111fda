/*
 * BaseFilter whose qualification calibration on/off state is kept in its id, "qualifyCalib" for on
 * and "origin" for off. The Factory builds an off filter or one matching another filter's state.
 * obtainParams sends the state under a key that CalibModelCmsSwitchUtils looks up for
 * "qualification", and returns an empty object when that lookup yields no key.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

import text.StringHelper;

/**
 * 类  名：QualifyCalibFilter
 *
 */
public class QualifyCalibFilter extends BaseFilter {

    public static class Factory {
        public static QualifyCalibFilter createDefault() {
            QualifyCalibFilter filter = new QualifyCalibFilter();
            filter.setQualifyCalib(false);
            return filter;
        }

        /**
         * Copies only the on/off state; oldFilter must be non-null.
         */
        public static QualifyCalibFilter copy(QualifyCalibFilter oldFilter) {
            QualifyCalibFilter filter = new QualifyCalibFilter();
            filter.setQualifyCalib(oldFilter.isQualifyCalib());
            return filter;
        }
    }

    /**
     * Any other id, including one set directly through setId, reads as off.
     */
    public boolean isQualifyCalib() {
        if ("qualifyCalib".equals(getId())) {
            return true;
        }
        return false;
    }

    public void setQualifyCalib(boolean eyebrow) {
        setId(eyebrow ? "qualifyCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject object = new JSONObject();
        String key = CalibModelCmsSwitchUtils.findUploadKey("qualification");
        // Only send the flag when an upload key is configured
        if (!StringHelper.isEmpty(key)) {
            // The flag is sent as the string "true" or "false".
            object.put(key, String.valueOf(isQualifyCalib()));
        }
        return object;
    }
}

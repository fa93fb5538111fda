/*
 * BaseFilter whose pose calibration on/off state is kept in its id, "poseCalib" or "origin". The
 * Factory creates an off filter or copies another's state, and obtainParams always emits that
 * state under the fixed key need_pose_calib.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 类  名：PoseCalibFilter
 */
public class PoseCalibFilter extends BaseFilter{

    public static class Factory {
        public static PoseCalibFilter createDefault() {
            PoseCalibFilter filter = new PoseCalibFilter();
            filter.setPoseCalib(false);
            return filter;
        }

        public static PoseCalibFilter copy(PoseCalibFilter oldFilter) {
            PoseCalibFilter filter = new PoseCalibFilter();
            filter.setPoseCalib(oldFilter.isPoseCalib());
            return filter;
        }
    }

    /**
     * Any id other than poseCalib reads as off.
     */
    public boolean isPoseCalib() {
        if ("poseCalib".equals(getId())) {
            return true;
        }
        return false;
    }

    public void setPoseCalib(boolean eyebrow) {
        setId(eyebrow ? "poseCalib" : "origin");
    }

    @Override
    public JSONObject obtainParams() {
        JSONObject object = new JSONObject();
        // The value is the string "true" or "false", not a JSON boolean.
        object.put("need_pose_calib", String.valueOf(isPoseCalib()));
        return object;
    }
}

/*
 * BaseFilter whose gaze calibration on/off state is kept in its id, "gazeCalib" or "origin". The
 * Factory creates an off filter or copies another's state, and obtainParams always emits that
 * state under the fixed key need_gaze_calib.
 */
package com.alrivik.feature.study.main.certificate.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 类  名：GazeCalibFilter
 */
public class GazeCalibFilter extends BaseFilter{

        public static class Factory {
            public static GazeCalibFilter createDefault() {
                GazeCalibFilter filter = new GazeCalibFilter();
                filter.setGazeCalib(false);
                return filter;
            }

            public static GazeCalibFilter copy(GazeCalibFilter oldFilter) {
                GazeCalibFilter filter = new GazeCalibFilter();
                filter.setGazeCalib(oldFilter.isGazeCalib());
                return filter;
            }
        }

        /**
         * Any id other than gazeCalib reads as off.
         */
        public boolean isGazeCalib() {
            if ("gazeCalib".equals(getId())) {
                return true;
            }
            return false;
        }

        public void setGazeCalib(boolean eyebrow) {
            setId(eyebrow ? "gazeCalib" : "origin");
        }

        @Override
        public JSONObject obtainParams() {
            JSONObject object = new JSONObject();
            // The value is the string "true" or "false", not a JSON boolean.
            object.put("need_gaze_calib", String.valueOf(isGazeCalib()));
            return object;
        }

}

/*
 * Filter model carrying two flags, mPoseEnable and mGazaEnable, both false until their setters
 * run. obtainParams turns them into a JSON object of string values. Each accessor follows
 * BaseFilter's pattern of handing off to the dispatcher in $surgeonFlag when it supports the
 * accessor's key.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class CailbModel extends BaseFilter {
    private static transient ISurgeon $surgeonFlag;
    private boolean mPoseEnable = false;
    private boolean mGazaEnable = false;

    public boolean isGazaEnable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return mGazaEnable;
    }

    public boolean isPoseEnable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        return mPoseEnable;
    }

    @Override
    public JSONObject obtainParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (JSONObject) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Reads the fields directly rather than through the getters, and writes the values as
        // strings. With both flags false the result is
        // {"need_gaze_calib":"false","need_pose_calib":"false"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("need_gaze_calib", String.valueOf(this.mGazaEnable));
        jsonObject.put("need_pose_calib", String.valueOf(this.mPoseEnable));
        return jsonObject;
    }

    /**
     * Changes only what later obtainParams calls write under need_gaze_calib.
     */
    public void setGazaEnable(boolean gazaEnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(gazaEnable)});
        } else {
            this.mGazaEnable = gazaEnable;
        }
    }

    public void setPoseEnable(boolean poseEnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(poseEnable)});
        } else {
            this.mPoseEnable = poseEnable;
        }
    }
}

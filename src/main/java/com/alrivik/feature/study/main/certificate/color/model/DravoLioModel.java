/*
 * Describes one selfie background as start and end colour strings mapped from JSON. The colour
 * getters parse those strings and fall back to white on any failure. toJson writes the parsed
 * colours as comma-separated RGB triples, flagged need_change_background. equals and getColorKey
 * both depend only on the two raw strings, not on the parsed colours.
 */
package com.alrivik.feature.study.main.certificate.color.model;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import util.StringUtils2;

/**
 * 自拍背景色定义
 */
public class DravoLioModel {
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "background_start")
    public String startColorStr;
    @JSONField(name = "background_end")
    public String finishColorStr;

    public static class DefaultModelFactory {
        private static transient ISurgeon $surgeonFlag;

        @NonNull
        public static DravoLioModel createDefault() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (DravoLioModel) surgeon.surgeon$dispatch("1", new Object[0]);
            }
            DravoLioModel defaultModel = new DravoLioModel();
            // The default uses opaque white at both ends, so start equals end and it counts as a
            // single solid colour.
            defaultModel.startColorStr = "#FFFFFFFF";
            defaultModel.finishColorStr = "#FFFFFFFF";
            return defaultModel;
        }
    }

    public int getEndColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        try {
            // Color.parseColor throws on malformed input. Catching Throwable turns that, or any
            // other failure, into white.
            return Color.parseColor(finishColorStr);
        } catch (Throwable e) {
            return Color.WHITE;
        }
    }

    public int getStartColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        try {
            return Color.parseColor(startColorStr);
        } catch (Throwable e) {
            return Color.WHITE;
        }
    }

    public JSONObject toJson() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (JSONObject) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        JSONObject background = new JSONObject();
        // The flag is stored as the string "true", not as a boolean.
        background.put("need_change_background", "true");
        // Values pass through the parsing getters, so an unparsable string is written as white,
        // that is 255,255,255. The alpha channel is dropped.
        background.put("background_start", formatColor(getStartColor()));
        background.put("background_end", formatColor(getEndColor()));
        return background;
    }

    @NonNull
    @JSONField(serialize = false)
    public String getColorKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Built from the raw strings, so "#FFFFFF" and "#FFFFFFFF" give different keys although
        // both parse to white. JSONField(serialize = false) keeps the key out of fastjson output.
        return startColorStr + "_" + finishColorStr;
    }

    private String formatColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, color});
        }
        // Example: 0xFF3366CC formats as 51,102,204.
        return String.format("%d,%d,%d", Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public boolean equals(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, o});
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DravoLioModel that = (DravoLioModel) o;
        // Compares raw strings, so a model holding "#FFFFFF" is not equal to one holding
        // "#FFFFFFFF" even though both parse to the same colour.
        return StringUtils2.isEqual(that.startColorStr, startColorStr) && StringUtils2.isEqual(that.finishColorStr, finishColorStr);
    }

}

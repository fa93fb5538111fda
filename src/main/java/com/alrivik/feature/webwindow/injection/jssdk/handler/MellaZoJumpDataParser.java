package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;

/**
 * Reads the jump data of the image/video maker panel from its JSON text (field names as in
 * MellaZoJumpData). Text that is empty or not JSON gives empty jump data, never null.
 */
public final class MellaZoJumpDataParser {

    private MellaZoJumpDataParser() {
    }

    public static MellaZoJumpData parse(String json) {
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return new MellaZoJumpData();
        }
        try {
            MellaZoJumpData data = JSON.parseObject(json, MellaZoJumpData.class);
            return data != null ? data : new MellaZoJumpData();
        } catch (RuntimeException e) {
            return new MellaZoJumpData();
        }
    }
}

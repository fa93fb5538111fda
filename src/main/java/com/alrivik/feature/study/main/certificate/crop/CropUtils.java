package com.alrivik.feature.study.main.certificate.crop;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/** Reads the crop settings of a certificate photo spec. */
public final class CropUtils {

    private CropUtils() {
    }

    /**
     * The numbers of a crop setting such as "0.1,0.2,0.8,0.9" or "[0.1, 0.2, 0.8, 0.9]", in order;
     * null when the text is empty or holds something that is not a number.
     */
    @Nullable
    public static float[] parseCropParams(@Nullable String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        String body = params.trim();
        if (body.startsWith("[") && body.endsWith("]")) {
            body = body.substring(1, body.length() - 1);
        }
        String[] parts = body.split("[,\\s]+");
        float[] values = new float[parts.length];
        int count = 0;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                values[count++] = Float.parseFloat(part);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (count == 0) {
            return null;
        }
        if (count == values.length) {
            return values;
        }
        float[] trimmed = new float[count];
        System.arraycopy(values, 0, trimmed, 0, count);
        return trimmed;
    }
}

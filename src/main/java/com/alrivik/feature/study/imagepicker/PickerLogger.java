package com.alrivik.feature.study.imagepicker;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The log of the image picker, under one tag prefix so its lines can be found together. */
public final class PickerLogger {

    private static final String TAG_PREFIX = "ImagePicker.";

    private PickerLogger() {
    }

    public static void log(@NonNull String tag, @Nullable String message) {
        Log.i(TAG_PREFIX + tag, message != null ? message : "null");
    }
}

package com.alrivik.feature.study.edit.welsavio;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * What the topic crop page is opened for, and the user actions on it that are logged.
 */
public enum WelsaVioMode {
    /** Adjust the crop of one topic. */
    CROP,
    /** Adjust the crop and change the topic. */
    CHANGE,
    /** Add and delete topic boxes. */
    ADD,
    /** Crop new topics to add them. */
    CROP_ADD,
    /** Crop one topic and submit it at once. */
    CROP_SINGLE_WITH_SUBMIT;

    private static final String TAG = "WelsaVio";

    private static void log(@NonNull String action, @NonNull WelsaVioConfig config) {
        Log.i(TAG, action + " mode=" + config.getMode() + " entry=" + config.getEntry()
                + " tab=" + config.getTab() + "/" + config.getSubTab());
    }

    public static void onPageResume(@NonNull WelsaVioConfig config) {
        log("page_resume", config);
    }

    public static void onAutoConfirm(@NonNull WelsaVioConfig config) {
        log("auto_confirm", config);
    }

    public static void onMirrorCrop(@NonNull WelsaVioConfig config) {
        log("mirror", config);
    }

    public static void onResetCrop(@NonNull WelsaVioConfig config) {
        log("reset", config);
    }

    public static void onRotateCrop(@NonNull WelsaVioConfig config) {
        log("rotate", config);
    }

    public static void onExitCrop(@NonNull WelsaVioConfig config) {
        log("exit", config);
    }

    public static void onConfirmCrop(@NonNull WelsaVioConfig config) {
        log("confirm", config);
    }
}

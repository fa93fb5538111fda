package com.alrivik.feature.study.home.view;

import android.content.Context;

import androidx.annotation.NonNull;

/** Makes the tips card of the camera page. */
public final class TipsDialogFactory {

    private TipsDialogFactory() {
    }

    @NonNull
    public static AbsTipsDialogView create(@NonNull Context context) {
        return new CameraTipsDialogView(context);
    }
}

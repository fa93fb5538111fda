package com.alrivik.feature.readingcenter.operate.dialog;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

import app.dialog2.DialogTask;

/**
 * Loads the two animations of a medal notice (the background and the medal) and, once both are
 * there, shows a MedalTipsDialog holding them and tells the dialog queue. If either fails, the medal
 * notice is given up: its loading flag is cleared and the queue is told of the error.
 */
final class MedalDialogLoader {

    private MedalDialogLoader() {
    }

    static void load(final MedaDialogData data, final String bgUrl, final String medalUrl, final Context context,
                     final String curTabName, final DialogTask.DialogTaskCallback callback) {
        LottieCompositionFactory.fromUrl(context, bgUrl).addListener(bgComposition ->
                LottieCompositionFactory.fromUrl(context, medalUrl).addListener(medalComposition -> {
                    MedalTipsDialog dialog = new MedalTipsDialog(context, data, curTabName, callback);
                    dialog.setBgComposition(bgComposition);
                    dialog.setMedalComposition(medalComposition);
                    // The medal dialog is no queue dialog: it shows itself and the queue hears null,
                    // as the voucher and preference dialogs do.
                    dialog.show();
                    if (callback != null) {
                        callback.onDialogReady(null);
                    }
                }).addFailureListener(error -> fail(data, callback))
        ).addFailureListener(error -> fail(data, callback));
    }

    private static void fail(MedaDialogData data, DialogTask.DialogTaskCallback callback) {
        data.setCreatingMedalDialog(false);
        if (callback != null) {
            callback.onError("medal animation load failed");
        }
    }
}

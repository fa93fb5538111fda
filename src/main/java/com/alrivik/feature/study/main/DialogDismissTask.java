package com.alrivik.feature.study.main;

import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dismisses a dialog when run (posted, e.g., once a loading dialog has done its work). Also holds
 * why a dialog went away and the event a menu click sends when it closes the menu dialog.
 */
public class DialogDismissTask implements Runnable {

    /** Why a dialog or loading view went away. */
    public enum DismissReason {
        /** Its work finished. */
        DONE,
        /** Loading failed. */
        FAILED,
        /** It waited too long. */
        TIMEOUT,
        /** The user closed it. */
        CANCELED
    }

    /** The event of a menu item whose click also closes the menu dialog. */
    public static class Payload extends CameraEventHub.StudyMainEvent {
        public Payload() {
            super("dismiss");
        }
    }

    @Nullable
    private final Dialog dialog;

    public DialogDismissTask(@Nullable Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Dialog target = dialog;
        if (target != null && target.isShowing()) {
            target.dismiss();
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "DialogDismissTask{" + dialog + "}";
    }
}

/*
 * Runnable that starts an interaction. For non-members it first dismisses the OCR edit input
 * dialog. It then prepares the interaction with a callback that reports true on the UI thread and
 * a runnable that posts a toast.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.imageocr.interact.AbsInteractHandler;
import com.alrivik.feature.study.main.member.MemberManager2;

import obtarex.OcrEditInputDialogManager;

public final class InteractStartRunnable implements Runnable {

    public final ValueCallback callback;

    public InteractStartRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        if (!MemberManager2.isMember()) {
            OcrEditInputDialogManager.getInstance().dismiss();
        }
        AbsInteractHandler.prepareInteract(new ValueCallbackPoster(this.callback), new PostShowToastRunnable());
    }
}

/*
 * Shows a QR code toast's views when its animation starts, and detaches itself from the toast's
 * AnimatorSet when that animation ends or is cancelled. It reaches the content view, the mask
 * views and the animator set through static accessors on QRCodeToast. Each callback first asks
 * InstrumentAPI whether its id is supported and, if so, hands the call to surgeon$dispatch and
 * skips the rest.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;

public class QRCodeToastAnimationListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final QRCodeToast toast;

    QRCodeToastAnimationListener(QRCodeToast toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        int initState = QRCodeToast.DEFAULT_FLAG;
        super.onAnimationEnd(animation);
        // Removing this listener here means a later start of the same set no longer reaches these
        // callbacks.
        QRCodeToast.getAnimatorSet(toast).removeListener(this);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
            return;
        }
        int initState = QRCodeToast.DEFAULT_FLAG;
        super.onAnimationCancel(animation);
        // Cancel detaches the listener as well, so whichever way the animation stops, the set no
        // longer holds this listener.
        QRCodeToast.getAnimatorSet(toast).removeListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, animation});
            return;
        }
        int initState = QRCodeToast.DEFAULT_FLAG;
        super.onAnimationStart(animation);
        // Views are made visible at start rather than at the end, so they are on screen for the
        // whole animation.
        QRCodeToast.getContentView(toast).setVisibility(View.VISIBLE);
        // The list is fetched again on each pass and null entries are skipped; an empty list
        // leaves only the content view shown.
        for (int i = 0; i < ((ArrayList) QRCodeToast.getMaskViews(toast)).size(); i++) {
            View view = (QRCodeMaskView) ((ArrayList) QRCodeToast.getMaskViews(toast)).get(i);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Reacts to progress in a paint-remove transition by moving the pay and free-count reminders into
 * the end scene when they are visible but not yet part of it. Each such view is hidden, wrapped as
 * an end-scene element, and animated downward from 0 to half the root height. Because the end
 * scene is checked by name first, each view is added only once, even though progress is reported
 * many times. The start and end callbacks do nothing except offer the call to the ISurgeon hook.
 */
package com.alrivik.feature.study.main.paint;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionCallback;
import com.alrivik.mtransition.TransitionElement;

public class PaintRemoveTransitionListener implements TransitionCallback {
    private static transient ISurgeon $surgeonFlag;
    final PaintRemoveWindowPresenter controller;

    PaintRemoveTransitionListener(PaintRemoveWindowPresenter paintRemoveWindowPresenter) {
        this.controller = paintRemoveWindowPresenter;
    }

    @Override
    public void onTransitionStart(MTransition mTransition, boolean isReverse) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, mTransition, isReverse});
        }
    }

    @Override
    public void onTransitionEnd(MTransition mTransition, boolean isReverse) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, mTransition, isReverse});
        }
    }

    @Override
    public void onTransitionProgress(MTransition xTransition, boolean isReverse, float progress) {
        PaintRemoveWindowPresenter controller2 = this.controller;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, xTransition, isReverse, progress});
            return;
        }
        // Exceptions are caught and discarded. A reminder left unhandled is retried on a later
        // progress call, unless its view was already hidden.
        try {
            // The root height sets how far the reminders travel: with a root 1920 tall, each
            // reminder slides to 960.
            TransitionElement rootElement = xTransition.getEndScene().getRoot();
            View payReminderLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2)).getPayRemindLayout();
            // Hiding the real view keeps later progress calls from passing this visibility check
            // again.
            if (payReminderLayout != null && payReminderLayout.getVisibility() == View.VISIBLE && xTransition.getEndScene().findElement("payRemindLayout") == null) {
                payReminderLayout.setVisibility(View.GONE);
                TransitionElement payRemindElement = xTransition.getEndScene().addElement("payRemindLayout", payReminderLayout);
                payRemindElement.animateTranslationY(0, rootElement.getHeight() / 2);
                payRemindElement.attachTo(rootElement);
            }
            View freeCountLayout = ((NormalPaintRemoveWindowB) PaintRemoveWindowPresenter.getPaintRemoveWindow(controller2)).getFreeCountRemindLayout();
            if (freeCountLayout != null && freeCountLayout.getVisibility() == View.VISIBLE && xTransition.getEndScene().findElement("freeCountRemindLayout") == null) {
                freeCountLayout.setVisibility(View.GONE);
                TransitionElement freeCountRemindElement = xTransition.getEndScene().addElement("freeCountRemindLayout", freeCountLayout);
                freeCountRemindElement.animateTranslationY(0, rootElement.getHeight() / 2);
                freeCountRemindElement.attachTo(rootElement);
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Detaches the held view from its parent just before the next draw pass, then stops listening so
 * that this runs only once.
 */
package com.talvovex.publish;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class RemoveViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private static transient ISurgeon $surgeonFlag;
    final View targetView;

    RemoveViewOnPreDrawListener(View targetView) {
        this.targetView = targetView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        View view = this.targetView;
        // Unregistering first keeps the listener from running again on later frames.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewParent parent = view.getParent();
        // A parent that is null or is not a ViewGroup leaves the view in place.
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}

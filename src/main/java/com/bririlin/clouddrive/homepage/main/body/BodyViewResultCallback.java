/*
 * Receives a boolean result and posts it to the body view, where a static method applies it to the
 * Flutter tab together with the time and index captured at construction.
 */
package com.bririlin.clouddrive.homepage.main.body;

import kotlin.Unit;

import functional.Callback2;

public final class BodyViewResultCallback implements Callback2<Boolean, Unit> {
    public final CDHomePageBodyView bodyView;
    public final int index;
    public final long time;

    public BodyViewResultCallback(CDHomePageBodyView cDHomePageBodyView, long time, int index) {
        this.bodyView = cDHomePageBodyView;
        this.time = time;
        this.index = index;
    }

    @Override // callbacks.Callback2
    public final Unit invoke(Boolean obj) {
        final boolean result = obj;
        final long time = this.time;
        final CDHomePageBodyView cDHomePageBodyView = this.bodyView;
        final int index = this.index;
        // View.post queues the update on the view's UI thread, so it runs after invoke has
        // returned rather than inside it.
        cDHomePageBodyView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                CDHomePageBodyView.updateFlutterTabIfCurrent(time, cDHomePageBodyView, index, result);
            }
        });
        return Unit.INSTANCE;
    }
}

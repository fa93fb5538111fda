package com.bririlin.clouddrive.homepage.main.body;

import kotlin.Unit;

import functional.Callback2;

public final class BodyViewResultCallback implements Callback2<Boolean, Unit> {
    public final CDHomePageBodyView bodyView;
    public final int index;
    public final long time;

    public BodyViewResultCallback(CDHomePageBodyView cDHomePageBodyView, long j, int i) {
        this.bodyView = cDHomePageBodyView;
        this.time = j;
        this.index = i;
    }

    @Override // callbacks.Callback2
    public final Unit invoke(Boolean obj) {
        // A null result throws here, before anything is posted.
        final boolean z = obj;
        final long j = this.time;
        final CDHomePageBodyView cDHomePageBodyView = this.bodyView;
        final int i = this.index;
        // The update runs later on the view's queue with the captured time, index and result.
        cDHomePageBodyView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                CDHomePageBodyView.updateFlutterTabIfCurrent(j, cDHomePageBodyView, i, z);
            }
        });
        return Unit.INSTANCE;
    }
}

package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import android.content.Context;

/** A {@link GestureOperator} set up by a gesture mode. */
public class GestureOperater extends GestureOperator {

    public GestureOperater(Context context) {
        super(context);
    }

    /** Which gestures are recognised; see the MODE_ bits of {@link GestureOperator}. */
    public void setGestureMode(int mode) {
        setMode(mode);
    }
}

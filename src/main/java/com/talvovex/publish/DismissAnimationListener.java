/*
 * Closes the held AlbumShareConfig once an animation ends, so the dismiss happens after the
 * animation has run rather than when it starts. Start and repeat events do nothing locally.
 */
package com.talvovex.publish;

import android.view.animation.Animation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class DismissAnimationListener implements Animation.AnimationListener {
    private static transient ISurgeon $surgeonFlag;
    final AlbumShareConfig dialog;

    DismissAnimationListener(AlbumShareConfig dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static surgeon flag supports key "2", the call and its arguments go to the
        // surgeon instead and the local dismiss is skipped; keys "1" and "3" work the same way for
        // start and repeat.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
        } else {
            this.dialog.dismiss();
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, animation});
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
        }
    }
}

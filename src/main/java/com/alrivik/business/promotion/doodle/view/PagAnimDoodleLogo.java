package com.alrivik.business.promotion.doodle.view;

import android.content.Context;

/**
 * The doodle logo for PAG animations. No PAG renderer is part of this build: the logo shows the
 * doodle's still image instead, loaded when it is attached, and the composition-loaded listener
 * (a Runnable) runs once that image is shown.
 */
public class PagAnimDoodleLogo extends AnimDoodleLogo {

    private Object compositionListener;

    public PagAnimDoodleLogo(Context context) {
        super(context);
        setAnimListener((Runnable) () -> {
            if (compositionListener instanceof Runnable) {
                ((Runnable) compositionListener).run();
            }
        });
    }

    public void setOnCompositionLoadedListener(Object listener) {
        this.compositionListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Thread(() -> AnimDoodleLogo.loadImages(this), "pag-doodle").start();
    }
}

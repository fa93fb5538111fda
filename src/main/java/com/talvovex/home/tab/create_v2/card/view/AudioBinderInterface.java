package com.talvovex.home.tab.create_v2.card.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * The touch interceptor of the beauty pop's popup window: touches are never consumed and pass on
 * to the popup as usual (as the delete pop's interceptor does).
 */
public final class AudioBinderInterface implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

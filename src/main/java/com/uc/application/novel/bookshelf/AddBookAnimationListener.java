/*
 * Listener attached only to the floating window's hide animation. It keeps a reference to that
 * window, and none of its three callbacks changes the window's state.
 */
package com.uc.application.novel.bookshelf;

import android.view.animation.Animation;

class AddBookAnimationListener implements Animation.AnimationListener {

    final AddBookFloatingWindow floatingWindow;

    AddBookAnimationListener(AddBookFloatingWindow floatingWindow) {
        this.floatingWindow = floatingWindow;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        floatingWindow.getClass();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

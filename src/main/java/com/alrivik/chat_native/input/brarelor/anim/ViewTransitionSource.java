/*
 * Wraps an Android View as a TransitionSource by passing it to the superclass constructor.
 */
package com.alrivik.chat_native.input.brarelor.anim;

import android.view.View;

import view.transition.TransitionSource;

final  class ViewTransitionSource extends TransitionSource {
    public ViewTransitionSource(View view) {
        super(view);
    }
}

/*
 * Passes an item view to BaseViewAnim and adds no behavior of its own.
 */
package com.alrivik.brarelor.anim;

import android.view.View;

import animation.BaseViewAnim;

final class AnimHolder extends BaseViewAnim {

    public AnimHolder(View itemView) {
        super(itemView);
    }
}

package com.uc.framework.resources;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** A state list drawable for themed selectors (pressed, selected, default ...). */
public class ThemeDrawable extends StateListDrawable {

    /** Same as addState: the drawable shown for the given state set. */
    public void addStateDrawable(int[] stateSet, Drawable drawable) {
        addState(stateSet, drawable);
    }
}

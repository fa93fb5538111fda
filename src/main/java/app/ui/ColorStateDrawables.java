/*
 * Wraps a ColorStateList in a new ColorStateListDrawable, a class that needs API level 29.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorStateListDrawable;

public final class ColorStateDrawables {

    public static ColorStateListDrawable create(ColorStateList selector) {
        return new ColorStateListDrawable(selector);
    }
}

/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * The app's colors, font sizes and typefaces, by the names templates use.
 */
package com.uc.ubox.delegate;

import android.graphics.Typeface;

public interface IResDelegate {
    int getColor(String name);

    float getFontSizeByType(String type);

    Typeface getFontTypeface(String name);
}

// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.text;

import android.graphics.Typeface;

/** How subtitle text is drawn: colors, box padding and corner, outline, typeface. */
public class CaptionStyleCompat {
    public final int foregroundColor;
    public final int windowColor;
    public final int backgroundColor;
    public final float paddingLeft;
    public final float paddingTop;
    public final float paddingRight;
    public final float paddingBottom;
    public final float cornerRadius;
    public final int edgeType;
    public final int edgeColor;
    public final float edgeWidth;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int windowColor, int backgroundColor,
                              float paddingLeft, float paddingTop, float paddingRight, float paddingBottom,
                              float cornerRadius, int edgeType, int edgeColor, float edgeWidth, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.windowColor = windowColor;
        this.backgroundColor = backgroundColor;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.cornerRadius = cornerRadius;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.edgeWidth = edgeWidth;
        this.typeface = typeface;
    }
}

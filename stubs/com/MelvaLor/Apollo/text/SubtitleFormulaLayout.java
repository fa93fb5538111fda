// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
package com.MelvaLor.Apollo.text;

import android.graphics.drawable.Drawable;

/** A rendered formula in a subtitle line, with how far it reaches below the text baseline. */
public class SubtitleFormulaLayout {
    public final Drawable drawable;
    public final float depth;

    public SubtitleFormulaLayout(Drawable drawable, float depth) {
        this.drawable = drawable;
        this.depth = depth;
    }
}

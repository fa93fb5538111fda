/*
 * Wraps one HimalayaCoverView in a frame that it fills edge to edge. Albums are passed straight
 * through to it, and a corner radius given in dp is turned into pixels before the cover gets it.
 */
package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;

/** The cover of an audio album with rounded corners, filling the widget. */
public class HimalayaCoverWidget extends FrameLayout {

    private final HimalayaCoverView coverView;

    public HimalayaCoverWidget(Context context) {
        // Delegates so that the cover view is built and added only in the two-argument
        // constructor.
        this(context, null);
    }

    public HimalayaCoverWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        coverView = new HimalayaCoverView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(HimalayaAlbum album) {
        coverView.setData(album);
    }

    /** The corner radius of the cover, in dp. */
    public void setRadius(int radiusDp) {
        // Rounds the converted size to whole pixels, so 3 dp at a density of 2.75 gives 8.25,
        // stored as 8 px.
        coverView.setRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
                getResources().getDisplayMetrics())));
    }
}

/*
 * A plain View that adds nothing to drawing, measuring or touch handling; its appearance comes
 * entirely from ordinary View attributes.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {


    public ShadowView(Context context) {
        super(context);
    }


    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

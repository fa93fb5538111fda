package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A multi-line edit box that grows with its text up to a maximum height and then scrolls inside
 * that height. setMaxHeight sets the limit (0 or less: none).
 */
public class CustomEditTextWithMaxHeight extends EditText {

    private int maxHeightPx;
    private boolean inFullScreenParent = true;

    public CustomEditTextWithMaxHeight(Context context) {
        super(context);
    }

    public CustomEditTextWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMaxHeight(int maxPixels) {
        super.setMaxHeight(maxPixels);
        maxHeightPx = maxPixels;
        requestLayout();
    }

    /** Sets the text size in the given unit (a TypedValue.COMPLEX_UNIT_* value; 0 is pixels). */
    public void setTextSizeWithUnit(int unit, float size) {
        setTextSize(unit, size);
    }

    /**
     * Whether the box sits in a full-screen window. In a smaller window (a dialog) the keyboard is
     * told not to take over the screen with its own extract editor.
     */
    public void setInFullScreenParent(boolean inFullScreenParent) {
        this.inFullScreenParent = inFullScreenParent;
    }

    public boolean isInFullScreenParent() {
        return inFullScreenParent;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (!inFullScreenParent) {
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        }
        return connection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeightPx > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeightPx) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

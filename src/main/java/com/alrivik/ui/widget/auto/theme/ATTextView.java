/*
 * TextView whose text color can be given as a resource name and resolved through
 * ResourceUtil.getColor; the shorter constructors chain to the three-argument one.
 */
package com.alrivik.ui.widget.auto.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;

public class ATTextView extends TextView {

    private String textColorRes;

    public ATTextView(Context context) {
        this(context, null, 0);
    }

    public ATTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ATTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (StringUtils2.isNotEmpty(textColorRes)) {
            setTextColor(ResourceUtil.getColor(textColorRes));
        }
    }

    /**
     * A name that fails StringUtils2.isNotEmpty is stored but leaves the current text color
     * unchanged.
     */
    public void setTextColorResName(String resName) {
        textColorRes = resName;
        if (StringUtils2.isNotEmpty(textColorRes)) {
            setTextColor(ResourceUtil.getColor(textColorRes));
        }
    }
}

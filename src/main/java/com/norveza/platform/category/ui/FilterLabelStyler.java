/*
 * Switches a filter label's typeface as its selection changes, using Typeface.defaultFromStyle
 * with style 1 (bold) when selected and style 0 (normal) otherwise.
 */
package com.norveza.platform.category.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import com.bravadex.android.templates.components.LabelsView;

public final class FilterLabelStyler implements LabelsView.OnLabelSelectChangeListener {

    @Override
    public final void onLabelSelectChange(TextView textView, Object data, boolean selected, int position) {
        if (selected) {
            textView.setTypeface(Typeface.defaultFromStyle(1));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(0));
        }
    }
}

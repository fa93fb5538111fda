/*
 * Supplies each filter label's text as the item's title and sets its typeface on the way, style 0
 * (normal) for every position after the first.
 */
package com.norveza.platform.category.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import com.bravadex.android.templates.components.LabelsView;
import com.norveza.platform.category.data.CategoryTagFilter;

public final class FilterLabelTextProvider implements LabelsView.LabelTextProvider {

    @Override
    public final CharSequence getLabelText(TextView textView, int position, Object data) {
        // The data must be a CategoryTagFilter.Items, or the cast throws.
        CategoryTagFilter.Items item = (CategoryTagFilter.Items) data;
        // the first label is shown bold
        if (position == 0) {
            textView.setTypeface(Typeface.defaultFromStyle(1));
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(0));
        }
        return item.getTitle();
    }
}

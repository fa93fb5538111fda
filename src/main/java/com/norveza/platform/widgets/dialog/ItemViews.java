package com.norveza.platform.widgets.dialog;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The button row a DialogFactory builds for a dialog: the views to add to the content, in order,
 * and the positive and negative buttons among them (either may be null when the style has none).
 */
public class ItemViews {

    public List<View> views;

    public TextView positiveButton;

    public TextView negativeButton;

    public ItemViews() {
    }

    public ItemViews(List<View> views, TextView positiveButton, TextView negativeButton) {
        this.views = views;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }
}

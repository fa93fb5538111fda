/*
 * Click listener for a NewSectionTitleView, built on SafeClickListener with the caller's interval;
 * it keeps the view but its click handler does nothing.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.view.View;

import listener.SafeClickListener;

public class NewSectionTitleClickListener extends SafeClickListener {

    final NewSectionTitleView sectionTitleView;

    NewSectionTitleClickListener(NewSectionTitleView sectionTitleView, long interval) {
        super(interval);
        this.sectionTitleView = sectionTitleView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        // Clicks have no effect here.
    }
}

/*
 * Links a SafeClickListener, created with the given interval, to a SectionTitleView's
 * OnSectionClickListener: each click that reaches onSafeClick calls that listener's onClick when
 * one is set.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.view.View;

import listener.SafeClickListener;

public class SectionTitleClickListener extends SafeClickListener {

    final SectionTitleView sectionTitleView;

    SectionTitleClickListener(SectionTitleView sectionTitleView, long interval) {
        super(interval);
        this.sectionTitleView = sectionTitleView;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View v) {
        if (SectionTitleView.getClickListener(this.sectionTitleView) != null) {
            SectionTitleView.getClickListener(this.sectionTitleView).onClick();
        }
    }
}

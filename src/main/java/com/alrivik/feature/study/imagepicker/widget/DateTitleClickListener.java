/*
 * Handles a click on a section title's right button: it first tells the config returned by
 * ImageDateTitleView.getPickerConfig about a filter click, then passes that config's selected
 * paths to the picker options' path callback when both options and callback exist.
 */
package com.alrivik.feature.study.imagepicker.widget;

import com.alrivik.feature.study.imagepicker.PickerOptions;

public class DateTitleClickListener implements SectionTitleView.OnSectionClickListener {

    final ImageDateTitleView dateTitleView;

    DateTitleClickListener(ImageDateTitleView dateTitleView) {
        this.dateTitleView = dateTitleView;
    }

    @Override // com.alrivik.feature.study.imagepicker.widget.SectionTitleView.OnSectionClickListener
    public void onClick() {
        ImageDateTitleView.getPickerConfig(this.dateTitleView).onFilterClick();
        PickerOptions options = ImageDateTitleView.getPickerConfig(this.dateTitleView).getPickerOptions();
        if (options != null && options.getPathCallback() != null) {
            options.getPathCallback().onReceiveValue(ImageDateTitleView.getPickerConfig(this.dateTitleView).getSelectedPaths());
        }
    }
}

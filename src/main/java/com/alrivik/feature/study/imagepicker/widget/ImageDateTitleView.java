/*
 * Section header for the image grid: wraps a SectionTitleView, fills it from a SectionData and the
 * picker view model, and reapplies its theme when the grid adapter signals a theme change. The
 * title view is built in the constructor, and setSectionData and onThemeChange both use it. Taps
 * go to a DateTitleClickListener, and the static getPickerConfig accessor gives package code the
 * view model.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.filepicker.section.SectionData;
import com.alrivik.feature.study.imagepicker.ImageGridAdapter;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;

@SuppressLint("ViewConstructor")
public class ImageDateTitleView extends FrameLayout implements ImageGridAdapter.PickerViewListener {
    private static transient ISurgeon $surgeonFlag;

    private final ImagePickerViewModel pickerConfig;
    private SectionTitleView titleView;
    private SectionData sectionData;
    private boolean showLeadingSection;

    public ImageDateTitleView(Context context, @NonNull ImagePickerViewModel pickerConfig, boolean showLeadingSection, boolean hideCheckBox) {
        super(context);
        this.showLeadingSection = showLeadingSection;
        this.pickerConfig = pickerConfig;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The title view is given true when the picker is multi-select or hideCheckBox is set,
        // false otherwise.
        titleView = new SectionTitleView(getContext(), pickerConfig.isMultiSelect() || hideCheckBox);
        addView(titleView);
        titleView.setOnClickListener(new DateTitleClickListener(this));
    }

    static ImagePickerViewModel getPickerConfig(ImageDateTitleView view) {
        return view.pickerConfig;
    }

    public SectionData getSectionData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (SectionData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return sectionData;
    }

    @Override
    public void onThemeChange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        titleView.applyTheme();
    }

    public void setSectionData(SectionData sectionData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, sectionData});
            return;
        }
        // sectionData must not be null: its title and first position are read right away, so null
        // throws a NullPointerException.
        this.sectionData = sectionData;
        titleView.setTitle(sectionData.getTitle());
        // The right button shows the view model's current folder id as read at bind time, so
        // binding again picks up a folder change.
        titleView.setRightBtnText(pickerConfig.getCurrentFolderId());
        // Only a section starting at position 0 is expanded, and only with showLeadingSection;
        // firstPosition 0 with the flag off, or firstPosition 12, collapses. Both branches set a
        // value so an earlier expanded state never carries over to a new section.
        if (sectionData.getFirstPosition() == 0 && showLeadingSection) {
            titleView.setExpanded(true);
        } else {
            titleView.setExpanded(false);
        }
    }
}

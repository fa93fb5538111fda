package com.alrivik.feature.filepicker.camera.file.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.widget.SectionTitleView;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The section title row of the file picker's root list. Its right button leads to the phone's
 * storage (the same action as the window's top-right tip), reported through
 * {@link SectionTitleView#setOnClickListener(OnSectionClickListener)}.
 */
@SuppressLint("ViewConstructor")
public class QFileSectionTItleView extends SectionTitleView {

    public QFileSectionTItleView(Context context) {
        super(context, false);
        setRightBtnText(ResourceUtil.getString(R.string.QFilePickerWindow_0b73510d));
        showRightButton(true);
    }
}

package com.alrivik.feature.filepicker.camera.file.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.filepicker.camera.file.FileItemListener;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.widget.SectionTitleView;

/**
 * The title row of the file picker's list while a file filter is in use: it shows the current
 * filter as its title and a filter button; a tap on the button hands the current filter to the
 * listener, whose owner then offers the filter choice.
 */
@SuppressLint("ViewConstructor")
public class QFileFilterTitleView extends SectionTitleView {
    private final String filterTitle;
    private FileItemListener listener;

    public QFileFilterTitleView(Context context, String filterTitle) {
        super(context, false);
        this.filterTitle = filterTitle;
        setTitle(TextUtils.isEmpty(filterTitle) ? ImagePickerStrings.DEFAULT_FILTER_TEXT : filterTitle);
        setRightBtnText(ImagePickerStrings.FILTER_TITLE);
        showRightButton(true);
        setOnClickListener(() -> {
            if (listener != null) {
                listener.onSelected(filterTitle);
            }
        });
    }

    public void setListener(FileItemListener listener) {
        this.listener = listener;
    }
}

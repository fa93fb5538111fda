/*
 * Header view that holds a single import bar. It shows the WeChat and local-file buttons according
 * to the view model's enabled flags. Its clicks are routed through a HeaderClickListener that
 * reaches back into this view for the view model.
 */
package com.alrivik.feature.study.imagepicker.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.widget.NewImportBarWithTwoBtnView;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class HeaderView extends FrameLayout {

    private final ImagePickerViewModel pickerParams;
    private NewImportBarWithTwoBtnView importBar;

    public HeaderView(@NonNull Context context, ImagePickerViewModel pickerParams) {
        super(context);
        this.pickerParams = pickerParams;
        importBar = new NewImportBarWithTwoBtnView(getContext(), 0);
        importBar.setPadding(DimenUtil.dpToPx(12.0F), 0, DimenUtil.dpToPx(12.0F), 0);
        addView(importBar);
        importBar.setOnClickListener(new HeaderClickListener(this));
        // The flags are read once at construction, and nothing here observes later changes. The
        // whole bar is hidden only when both imports are disabled; otherwise each button follows
        // its own flag.
        if (!pickerParams.getWxImportEnabledLiveData().getValue() && !pickerParams.getFileImportEnabledLiveData().getValue()) {
            importBar.setVisibility(GONE);
        } else {
            importBar.setWechatVisible(pickerParams.getWxImportEnabledLiveData().getValue());
            importBar.setLocalFileVisible(pickerParams.getFileImportEnabledLiveData().getValue());
        }
    }

    /**
     * Static accessor that lets HeaderClickListener read the private view model.
     */
    static ImagePickerViewModel getPickerParams(HeaderView view) {
        return view.pickerParams;
    }
}

/*
 * Restyles the folder selection window for dark mode: after the base constructor has built the
 * title bar and list, it recolors them from theme resources, and its text hook colors each folder
 * row.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.resource.ResourceUtil;

import picker.FolderParams;

public class DarkFolderSelectWindow extends FolderSelectWindow {

    public DarkFolderSelectWindow(Context context, FolderParams params, CyleRioWindow2 windowCallbacks) {
        super(context, params, windowCallbacks);
        // These calls must come after super() because the base constructor creates backButton,
        // arrowIcon, titleLayout and titleView and sets the white defaults that are replaced here.
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        mStatusBarParam.setStatusBarColor(ResourceUtil.getColor("Page_Bg_White"));
        setWindowStatusBarMode(1);
        backButton.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        arrowIcon.setColorFilter(Color.WHITE);
        titleLayout.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
    }

    @Override
    protected void applyTextColors(TextView nameView, TextView countView) {
        nameView.setTextColor(Color.WHITE);
        countView.setTextColor(0xFF9193A5);
    }
}

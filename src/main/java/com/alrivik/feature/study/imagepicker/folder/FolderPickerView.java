/*
 * Builds in code the picker's header row. It has a bold title on the left that takes the spare
 * width, and a rounded chip on the right with the current folder name and a filter icon. Tapping
 * the chip asks the ImagePickerViewModel to open the folder picker, then passes the current folder
 * id to the options' path callback if one is set. setSectionData refreshes the chip and title from
 * a FolderData item. onThemeChange replaces the dark or light colors chosen at construction with
 * theme resource colors.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.ImageGridAdapter;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import ui.drawable.ShapeDrawables;
import util.DimenUtil;

import listener.SafeClickListener;

public class FolderPickerView extends FrameLayout implements ImageGridAdapter.PickerViewListener {

    private ImagePickerViewModel controller;
    private TextView titleView;
    private ImageView filterIcon;
    private LinearLayout filterContainer;
    private TextView folderNameView;

    public FolderPickerView(@NonNull Context context, @NonNull ImagePickerViewModel controller, boolean darkMode) {
        super(context);
        this.controller = controller;
        // Multi-select forces dark styling even when darkMode is false. Dark styling gives white
        // text, a white-tinted icon and a chip filled with 10% white; light styling gives dark
        // text and a chip filled with 3% black.
        boolean isDarkMode = controller.isMultiSelect() || darkMode;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(16), DimenUtil.dpToPx(12), DimenUtil.dpToPx(16));
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        titleView = new TextView(context);
        titleView.setTextColor(isDarkMode ? Color.WHITE : 0xff222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Zero width with weight 1 lets the title take whatever width the chip leaves, which
        // pushes the chip to the right edge.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        container.addView(titleView, lp);

        filterContainer = new LinearLayout(getContext());
        filterContainer.setOrientation(LinearLayout.HORIZONTAL);

        folderNameView = new TextView(getContext());
        folderNameView.setText(ImagePickerStrings.DEFAULT_FOLDER_NAME);
        folderNameView.setTextColor(isDarkMode ? Color.WHITE : 0xff222222);
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        folderNameView.setTypeface(Typeface.DEFAULT_BOLD);
        folderNameView.setSingleLine(true);
        // The folder name stays on one line, at most 100dp wide, and ends with an ellipsis when it
        // is longer.
        folderNameView.setMaxEms(30);
        folderNameView.setEllipsize(TextUtils.TruncateAt.END);
        folderNameView.setMaxWidth(DimenUtil.dpToPx(100));

        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        filterContainer.addView(folderNameView, flp);

        filterIcon = new ImageView(getContext());
        filterIcon.setImageResource(R.drawable.ic_image_picker_filter);
        if (isDarkMode) {
            filterIcon.setColorFilter(Color.WHITE);
        }
        LinearLayout.LayoutParams flp2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(15), DimenUtil.dpToPx(15));
        flp2.leftMargin = DimenUtil.dpToPx(4);
        flp2.gravity = Gravity.CENTER_VERTICAL;
        filterContainer.addView(filterIcon, flp2);

        filterContainer.setPadding(DimenUtil.dpToPx(10), DimenUtil.dpToPx(6), DimenUtil.dpToPx(10), DimenUtil.dpToPx(6));
        filterContainer.setBackground(ShapeDrawables.createRoundRect(
                isDarkMode ? ColorUtils2.withAlpha(0.10F, Color.WHITE) : ColorUtils2.withAlpha(0.03F, Color.BLACK),
                8.0F));
        container.addView(filterContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // openFolderPicker is called first; the path callback then receives whatever
        // getCurrentFolderId returns after that call. Without options or a callback, only the
        // picker is opened.
        filterContainer.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                FolderPickerView.this.controller.openFolderPicker();
                PickerOptions options = FolderPickerView.this.controller.getPickerOptions();
                if (options != null) {
                    if (options.getPathCallback() != null) {
                        options.getPathCallback().onReceiveValue(FolderPickerView.this.controller.getCurrentFolderId());
                    }
                }
            }
        });
    }

    @Override
    public void onThemeChange() {
        // Replaces every color the constructor set, so dark and light instances look the same
        // after a theme change. The chip becomes a 6dp rounded rect in the OnPage_Bg_Grey3 color
        // instead of the constructor's shape.
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        filterIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        folderNameView.setTextColor(ResourceUtil.getColor("Text_Black"));
        int radius = DimenUtil.dpToPx(6);
        filterContainer.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey3")));
    }

    public void setSectionData(FolderData item) {
        // The chip shows the controller's current folder id, not anything from item; only the
        // title uses item. For imageSize 12 the title is the fixed label with 12 in the middle.
        folderNameView.setText(controller.getCurrentFolderId());
        String title = "共 " + item.imageSize + " 页";
        titleView.setText(title);
    }
}

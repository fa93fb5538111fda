/*
 * Dark-themed image-studio picker built on BaseImagePickerWindow. The constructor recolors the
 * grid, toolbar and dividers, resets the selection count and attaches a scroll listener that
 * receives this window. It also records a page exposure statistic. The custom title bar holds a
 * back button, the title text and a folder hint chip that starts fully transparent. The chip's
 * text follows the current folder, and its clicks go to a listener that also receives this window.
 * getHintLayout exposes the private chip to other classes in the package.
 */
package com.alrivik.feature.study.imagepicker.picedit;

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

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.ImageStudioFilePickToolBar;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.filepicker.camera.image.AigcStatHelper;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

public class ImageStudioPickerWindow extends BaseImagePickerWindow {
    public ImageStudioPickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(0xFF1F1F27);
        }
        // The toolbar starts with zero in both counts.
        toolBar.updateSelectCount(0,0);
        setWindowStatusBarMode(1);
        // The divider decoration may be absent, so it is recolored only when present.
        if (dividerDecoration != null) {
            dividerDecoration.setDividerColor(0xFF1F1F27);
        }
        recyclerView.addOnScrollListener(new TitleAlphaScrollListener(this));
        // One exposure event is recorded each time a window is constructed, with the shared AIGC
        // common parameters.
        StatAgent.trackExposure(StatEvent.ofBasic("page_aigc_album", "tab_show",
                        StrUtil.concat4("a2s0k", "album", "tab", "show")),
                AigcStatHelper.commonParams());
    }

    static LinearLayout getHintLayout(ImageStudioPickerWindow window) {
        return window.hintLayout;
    }

    @Override
    protected NewSectionFilePickToolBar createToolBar() {
        // This assigns the toolbar field itself as well as returning it, so later code such as the
        // constructor's updateSelectCount uses this instance.
        toolBar = new ImageStudioFilePickToolBar(getContext());
        createContentParams();
        toolBar.setVisibility(View.VISIBLE);
        toolBar.setBackgroundColor(0xFF1F1F27);
        // The toolbar's next button and onNextClick both finish the pick with the same arguments.
        toolBar.setOnNextClickListener(v -> viewModel.finishPick(true, true));
        return toolBar;
    }

    @Override
    protected void onPictureClick() {
        // A picture click only records a statistic here, with the same page and common parameters
        // as the exposure event.
        StatAgent.trackClick(StatEvent.ofBasic("page_aigc_album", "picture_click",
                        StrUtil.concat4("a2s0k", "album", "picture", "click")),
                AigcStatHelper.commonParams());
    }

    @Override
    protected void setImageFolder(FileFolder fileFolder) {
        // The folder name goes into the hint chip's text. This relies on createTitleBar having
        // created hintText first.
        hintText.setText(fileFolder.getName());
    }

    @Override
    protected void onNextClick() {
        viewModel.finishPick(true, true);
    }

    @Override
    protected View createTitleBar() {
        // The back button's touch area is 36dp with a 24dp icon centered in it, 8dp from the left
        // edge. It ends at 44dp, so the title text at 54dp sits 10dp after it.
        FrameLayout rootView = new FrameLayout(getContext());
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(ResourceUtil.getDrawable("camera_image_picker_back.png"));
        FrameLayout buttonView = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36.0F), DimenUtil.dpToPx(36.0F));
        lp.leftMargin = DimenUtil.dpToPx(8.0F);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        rootView.addView(buttonView, lp);
        lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
        lp.gravity = Gravity.CENTER;
        buttonView.addView(img, lp);
        buttonView.setOnClickListener(v -> {
            viewModel.finishPick(false, true);
        });
        TextView text = new TextView(getContext());
        text.setTextColor(0xff999999);
        text.setTextSize(14);
        text.setText(pickerContext.getTitle());
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(54.0F);
        rootView.addView(text, lp);
        rootView.setBackground(ResourceUtil.getDrawable("camera_ai_album_bg_2.webp"));
        hintLayout = new LinearLayout(getContext());
        // The chip starts fully transparent. It is still laid out and still has the click listener
        // set below.
        hintLayout.setAlpha(0f);
        hintLayout.setOrientation(LinearLayout.HORIZONTAL);
        hintText = new com.alrivik.ui.widget.TextView(getContext());
        hintText.setText(ImagePickerStrings.DEFAULT_FOLDER_TEXT);
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTypeface(Typeface.DEFAULT_BOLD);
        hintText.setSingleLine(true);
        // The hint is limited to one line of about six ems and ellipsized at the end, so long
        // folder names are truncated.
        hintText.setMaxEms(6);
        hintText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        hintLayout.addView(hintText, llp);
        ImageView arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.ic_image_picker_filter);
        llp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14.0F), DimenUtil.dpToPx(14.0F));
        // The filter icon is tinted white to match the text.
        arrowIcon.setColorFilter(Color.WHITE);
        llp.leftMargin = DimenUtil.dpToPx(4.0F);
        llp.gravity = Gravity.CENTER_VERTICAL;
        hintLayout.addView(arrowIcon, llp);
        hintLayout.setPadding(DimenUtil.dpToPx(14.0F),
                DimenUtil.dpToPx(6.0F),
                DimenUtil.dpToPx(14.0F),
                DimenUtil.dpToPx(6.0F));
        // The chip background is white at 10% alpha with corner radius 8.
        hintLayout.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.withAlpha(0.1F, Color.WHITE), 8.0F));
        hintLayout.setOnClickListener(new AlphaGatedClickListener(this));
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.rightMargin = DimenUtil.dpToPx(12.0F);
        rootView.addView(hintLayout, lp);
        return rootView;
    }

    /**
     * These fields have no initializers; they are assigned in createTitleBar and read by
     * setImageFolder and getHintLayout.
     */
    private LinearLayout hintLayout;
    private TextView hintText;
}

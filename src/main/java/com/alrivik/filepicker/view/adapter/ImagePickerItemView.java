/*
 * Concrete picker cell that builds its children in code: a center-cropped image, a 40dp select
 * area at top right holding a 24dp badge, a bottom-right duration label and a full-size overlay.
 * Taps on the image and on the select area both go to handleClick. handleClick runs
 * checkSelectBlocked, toggles selection only for the select area, then passes the tapped view to
 * the listener set with setOnClickListener. The two overrides refresh the badge and exclusion
 * state on each bind.
 */
package com.alrivik.filepicker.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class ImagePickerItemView extends BaseImageItemView {

    public ImagePickerItemView(@NonNull Context context, boolean allowGif, float maxRatio, int columnCount, boolean showBorder, boolean recyclable) {
        super(context, allowGif, maxRatio, columnCount, showBorder, recyclable);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image height is the side length for the column count given to the base constructor,
        // which has already run.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getSideLengthInPx());
        addView(imageView, params);

        selectIconLayout = new FrameLayout(getContext());
        // 1043 tells the adapter that the select icon, not the image, was tapped.
        selectIconLayout.setId(1043);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DimenUtil.dp2px(40), DimenUtil.dp2px(40));
        param.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(selectIconLayout, param);

        indexBadge = new TextView(getContext());
        indexBadge.setGravity(Gravity.CENTER);
        indexBadge.setTextColor(Color.WHITE);
        indexBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(12));
        indexBadge.setTypeface(Typeface.DEFAULT_BOLD);
        indexBadge.setPadding(DimenUtil.dp2px(2), 0, DimenUtil.dp2px(2), 0);
        indexBadge.setMinWidth(DimenUtil.dp2px(18));
        param = new FrameLayout.LayoutParams(DimenUtil.dp2px(24), DimenUtil.dp2px(24));
        param.gravity = Gravity.CENTER;
        selectIconLayout.addView(indexBadge, param);
        // Passing selectIconLayout lets handleClick tell a select tap from an image tap.
        selectIconLayout.setOnClickListener(view -> handleClick(selectIconLayout));

        durationView = new TextView(getContext());
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        param.rightMargin = DimenUtil.dp2px(8);
        param.bottomMargin = DimenUtil.dp2px(7);

        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        durationView.setTextColor(ResourceUtil.getColor("White_Constant"));
        durationView.setVisibility(GONE);
        addView(durationView, param);

        // Added last, so it is drawn over the other children: a thin rounded border in the "Line"
        // color when showBorder is set, a flat tint otherwise.
        View imageCheckContentView = new View(getContext());
        if (showBorder) {
            int[] colors = new int[]{ResourceUtil.getColor("Line"), ResourceUtil.getColor("Line")};
            imageCheckContentView.setBackground(ResourceUtil.createRoundRectDrawable((int) ResourceUtil.dp2px(0.5f), 0, 0, colors, 0, 0));
        } else {
            imageCheckContentView.setBackgroundColor(0x05000000);
        }
        imageCheckContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(imageCheckContentView);
        // The image is disabled for 100 ms after a tap so a quick second tap is dropped, and the
        // whole cell, not the image, is reported as the tapped view.
        imageView.setOnClickListener(view -> {
            view.setClickable(false);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI,
                    () -> view.setClickable(true), 100
            );
            handleClick(this);
        });
        setPadding(DimenUtil.dp2px(1), DimenUtil.dp2px(1), DimenUtil.dp2px(1), DimenUtil.dp2px(1));
    }

    @Override
    protected void updateSelectIndex(int selectedIndex, boolean isSelected) {
        // The badge text is always cleared and selectedIndex is not shown; only the background
        // drawable marks selection.
        indexBadge.setText("");
        if (isSelected) {
            indexBadge.setBackgroundResource(R.drawable.chat_ic_image_preview_selected);
        } else {
            indexBadge.setBackgroundResource(R.drawable.chat_ic_image_preview_select);
        }
        indexBadge.setSelected(isSelected);
    }

    @Override
    protected void updateExcludedState() {
        // Reset to visible and clickable first, since a reused cell may still carry an earlier
        // item's excluded state.
        selectIconLayout.setVisibility(VISIBLE);
        selectIconLayout.setClickable(true);
        setClickable(true);
        if (itemData.getExcludePathList() == null) return;
        // An item whose path is in its exclude list loses the select control and is dimmed like an
        // unselectable item.
        if (!itemData.getExcludePathList().isEmpty() && itemData.getExcludePathList().contains(itemData.getFullPath())) {
            selectIconLayout.setVisibility(INVISIBLE);
            selectIconLayout.setClickable(false);
            setAlpha(getDisableAlpha());
        }
    }

    public void handleClick(View v) {
        // Blocked taps neither toggle selection nor reach the listener.
        if (checkSelectBlocked()) return;
        if (itemData != null && v == selectIconLayout) {
            // Only the select area flips the flag here; an image tap leaves selection to the
            // listener.
            itemData.setSelected(!itemData.isSelected());
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}

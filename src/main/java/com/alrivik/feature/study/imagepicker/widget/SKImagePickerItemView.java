/*
 * Builds one image picker item on top of BaseImageItemView. It stacks a centre-cropped thumbnail,
 * a selection-number badge at the top right, a zoom icon at the bottom left, a hidden duration
 * label at the bottom right, and a full-size overlay added last for the divider between items. A
 * tap on the thumbnail is debounced for 100 ms, flips the bound FileData's selected flag, and
 * records the toggle through FilePickerStats2. It then notifies itemClickListener with the whole
 * item. Taps on the zoom icon go to SKImagePickerItemClickListener. The overrides keep these views
 * in step with the data: bind and loadVideoCover show or hide the zoom icon, updateSelectIndex
 * draws the badge number, and updateExcludedState dims excluded files.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.adapter.BaseImageItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class SKImagePickerItemView extends BaseImageItemView {
    /**
     * Checked under a separate key by the constructor, the thumbnail tap handler and each
     * override; a supported key diverts that call.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The zoom icon is made visible in bind and hidden in loadVideoCover.
     */
    private ImageView amplifyView;

    public SKImagePickerItemView(@NonNull Context context, boolean fitSquare, float ratio, int maxWidth, boolean showDurationView, boolean showRoundOutline) {
        super(context, fitSquare, ratio, maxWidth, showDurationView, showRoundOutline);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The height comes from the base class's getSideLengthInPx(), while the width matches
            // the parent.
            imageView = new ImageView(getContext());
            super.setId(0x413);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getSideLengthInPx());
            addView(imageView, layoutParams);

            indexBadge = new TextView(getContext());
            indexBadge.setGravity(Gravity.CENTER);
            indexBadge.setTextColor(Color.WHITE);
            int density = ResourceUtil.sDensity;
            // The size is given in pixels, so the 12dp is converted first.
            indexBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            indexBadge.setTypeface(Typeface.DEFAULT_BOLD);
            indexBadge.setPadding(DimenUtil.dpToPx(2), 0, DimenUtil.dpToPx(2), 0);
            // An 18dp minimum width with an 18dp height stops short numbers from shrinking the
            // badge, while the 2dp side padding lets longer numbers widen it.
            indexBadge.setMinWidth(DimenUtil.dpToPx(18));
            FrameLayout.LayoutParams indexBadgeLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(18));
            indexBadgeLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            indexBadgeLayoutParams.topMargin = DimenUtil.dpToPx(3);
            indexBadgeLayoutParams.rightMargin = DimenUtil.dpToPx(3);
            addView(indexBadge, indexBadgeLayoutParams);

            amplifyView = new ImageView(getContext());
            amplifyView.setImageResource(R.drawable.icon_image_amplify);
            FrameLayout.LayoutParams amplifyLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28), DimenUtil.dpToPx(28));
            // Only BOTTOM is given, so the horizontal position falls back to FrameLayout's default
            // left side.
            amplifyLayoutParams.gravity = Gravity.BOTTOM;
            int padding = DimenUtil.dpToPx(5);
            // The 5dp padding on each side draws the icon at 28 - 10 = 18dp inside a 28dp touch
            // area.
            amplifyView.setPadding(padding, padding, padding, padding);
            addView(amplifyView, amplifyLayoutParams);
            amplifyView.setOnClickListener(new SKImagePickerItemClickListener(this));

            durationView = new TextView(getContext());
            FrameLayout.LayoutParams durationViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            durationViewLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            durationViewLayoutParams.rightMargin = DimenUtil.dpToPx(8);
            durationViewLayoutParams.bottomMargin = DimenUtil.dpToPx(7);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            durationView.setTextColor(ResourceUtil.getColor("White_Constant"));
            durationView.setVisibility(GONE);
            addView(durationView, durationViewLayoutParams);

            //画item之间的分割线
            View splitView = new View(getContext());
            // Added last, so it draws over the thumbnail and badge; it is not clickable, so
            // touches still reach the views beneath it. With showBorder, its background comes from
            // getGradientDrawable using the "Line" colour and 0.5dp in pixels. Otherwise it is a
            // 0x05000000 fill, which is black at alpha 5 of 255.
            if (showBorder) {
                int strokeColor = ResourceUtil.getColor("Line");
                splitView.setBackground(ResourceUtil.getGradientDrawable((int) ResourceUtil.dipToPixels(0.5f), 0, 0, new int[]{strokeColor, strokeColor}, 0, 0));
            } else {
                splitView.setBackgroundColor(0x05000000);
            }
            splitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            addView(splitView);

            // Inside this lambda, this is the item rather than the tapped ImageView, so the
            // surgeon and itemClickListener receive the item. The tapped view is made unclickable
            // at once and re-enabled 100 ms later through ThreadManager, which drops a second tap
            // inside that window. This happens before the surgeon and blocked checks, so even a
            // blocked tap starts the window.
            imageView.setOnClickListener((v) -> {
                v.setClickable(false);
                ThreadManager.postDelayed(2, () -> v.setClickable(true), 100L);
                ISurgeon clickSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(clickSurgeon, "2")) {
                    clickSurgeon.surgeon$dispatch("2", new Object[]{this, this});
                    return;
                }
                // When the base class reports that selection is blocked, the data flag is left
                // unchanged and no listener is told.
                if (checkSelectBlocked()) {
                    return;
                }
                // The toggle runs before the listener, so the listener already sees the new
                // selected value; with no fileData bound, the listener is still called.
                if (fileData != null) {
                    fileData.setSelected(!fileData.isSelected());
                    FilePickerStats2.onFileSelectToggled(fileData.getType());
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(this);
                }
            });
        }
        // Runs in both branches, so the 1dp inset around all children applies even when the
        // surgeon took over construction.
        int density = ResourceUtil.sDensity;
        setPadding(DimenUtil.dpToPx(1), DimenUtil.dpToPx(1), DimenUtil.dpToPx(1), DimenUtil.dpToPx(1));
    }

    /**
     * These package-private accessors give other classes in this package the private amplifyView
     * and the itemClickListener inherited from the base class.
     */
    static ImageView getAmplifyView(SKImagePickerItemView view) {
        return view.amplifyView;
    }

    static View.OnClickListener getItemClickListener(SKImagePickerItemView view) {
        return view.itemClickListener;
    }

    @Override
    public void bind() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        amplifyView.setVisibility(View.VISIBLE);
        super.bind();
    }

    @Override
    protected void loadVideoCover() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        super.loadVideoCover();
        amplifyView.setVisibility(View.GONE);
    }

    @Override
    protected void updateSelectIndex(int selectIndex, boolean selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, selectIndex, selected});
            return;
        }
        indexBadge.setText(selected ? String.valueOf(Math.max(1, selectIndex)) : "");
        if (selected) {
            indexBadge.setBackground(ShapeDrawables.createRoundRect(0xFF0D53FF, 4f));
        } else {
            indexBadge.setBackground(null);
        }
    }

    @Override
    protected void updateExcludedState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        indexBadge.setVisibility(View.VISIBLE);
        setClickable(true);
        if (fileData.getExcludePathList() != null && !fileData.getExcludePathList().isEmpty()) {
            if (fileData.getExcludePathList().contains(fileData.getFullPath())) {
                indexBadge.setVisibility(View.INVISIBLE);
                setAlpha(getDisableAlpha());
            }
        }
    }
}

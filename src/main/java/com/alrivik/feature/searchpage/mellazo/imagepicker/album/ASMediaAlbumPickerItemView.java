/*
 * Builds one cell on SelectableItemView from a frame holding the picture and a 20dp selection mark
 * pinned 6dp from the top right corner. onDataChanged redraws both from the inherited fileData, so
 * the owner sets new data and the cell repaints itself. The mark is not wired here; the owner
 * attaches the toggle through setIdxTxtOnClickListener.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * A cell of the album grid: the media's picture filling the cell, and at its top right the
 * selection mark that toggles the selection when tapped. A cell that cannot be selected is dimmed.
 */
public class ASMediaAlbumPickerItemView extends SelectableItemView {
    private final ImageView imageView;
    private final TextView idxTxt;

    public ASMediaAlbumPickerItemView(@NonNull Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 120dp height holds until resetImageLayout replaces these params.
        addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.dpToPx(context, 120)));
        idxTxt = new TextView(context);
        int markSize = (int) ResourceUtil.dpToPx(context, 20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(markSize, markSize);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = (int) ResourceUtil.dpToPx(context, 6);
        params.rightMargin = (int) ResourceUtil.dpToPx(context, 6);
        addView(idxTxt, params);
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    /** The picture fills the cell's width as a square. */
    public void resetImageLayout() {
        // The height is a third of the screen width, for example 1080px gives 360px; the width
        // still matches the parent, so the picture is square only when the cell is itself a third
        // of the screen wide.
        int side = getResources().getDisplayMetrics().widthPixels / 3;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, side));
    }

    public void setIdxTxtOnClickListener(OnClickListener listener) {
        idxTxt.setOnClickListener(listener);
    }

    @Override
    public void onDataChanged() {
        // With no data bound, the cell keeps whatever picture and mark it showed before.
        if (fileData == null) {
            return;
        }
        // The thumbnail is preferred, and the full path is used only when no thumbnail is set.
        String source = fileData.getThumbnail() != null ? fileData.getThumbnail() : fileData.getFullPath();
        Glide.with(getContext()).load(source).into(imageView);
        idxTxt.setBackground(ResourceUtil.getDrawable(fileData.isSelected() ? "selected_light.png" : "select_light.png"));
        // A picked item stays fully opaque even when it is no longer selectable, so only unpicked,
        // unselectable items drop to 0.4.
        setAlpha(fileData.isSelectable() || fileData.isSelected() ? 1f : 0.4f);
    }

    @Override
    public boolean isSelectItemView() {
        return true;
    }
}

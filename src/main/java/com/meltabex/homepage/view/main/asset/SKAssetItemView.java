/*
 * A list row view that shows one asset. The constructor inflates a fixed layout and keeps its
 * child views. Each bindData call fills the title, a status line, a file count and a picture from
 * an AssetUiItem. The status line takes one of three forms: upload error, pending upload, or
 * otherwise save failed. Touches on the select icon and on the whole row go through gesture
 * detectors to the presenter given by setListener, which may be set before or after a bind.
 */
package com.meltabex.homepage.view.main.asset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.ui.resource.ResourceUtil;
import contract.AssetPresenter;
import logging.Logger2;
import util.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SKAssetItemView extends FrameLayout {

    private final TextView titleView;
    private final TextView infoView;
    private final SKRoundCornerImageView picView;
    /**
     * Supplied by the owner and used only at bind time, to load the item picture into picView.
     */
    private final AssetImageLoader loader;
    private final ImageView selectView;
    private final TextView countView;
    private final ImageView updateStateView;

    /**
     * The select-icon callbacks read this field when a touch happens, so they use whichever
     * presenter is current; the row gesture listener gets it at bind time and again through
     * setListener.
     */
    private AssetPresenter presenter;
    /**
     * Null until the first bindData. It holds the listener from the latest bind so that
     * setListener can pass a new presenter into it.
     */
    private AssetItemGestureDetector.AssetItemGestureListener gestureListener;

    public SKAssetItemView(@NonNull Context context, AssetImageLoader loader) {
        super(context);
        this.loader = loader;
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below can find them.
        View.inflate(context, R.layout.layout_sk_home_asset_item_view, this);

        titleView = findViewById(R.id.sk_home_asset_item_title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        infoView = findViewById(R.id.sk_home_asset_item_info);

        SKAssetItemTagView tagView = findViewById(R.id.sk_home_asset_item_tags);

        picView = findViewById(R.id.sk_home_asset_item_pic);
        View strokeView = findViewById(R.id.sk_asset_item_stroke_view);
        // The border drawable uses a 1dp value and an 8dp value; the 8dp matches the corner radius
        // given to picView below, so the outline follows the rounded picture.
        strokeView.setBackgroundDrawable(
                ResourceUtil.getStrokeDrawable(
                        0xFFF3F3F3,
                        DimenUtil.dpToPx(1.0f),
                        0,
                        0,
                        DimenUtil.dpToPx(8.0f)));

        picView.setRadius(DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f));
        selectView = findViewById(R.id.sk_home_asset_item_select);

        updateStateView = findViewById(R.id.sk_home_asset_item_update_state_iv);

        countView = findViewById(R.id.sk_home_asset_item_count);
    }

    /**
     * Treats time as epoch milliseconds and formats it with the pattern from the date_format_hhmm
     * string resource in the US locale, building a new SimpleDateFormat on each call. Any
     * Throwable, for example from a bad pattern, is logged and gives an empty string.
     */
    public static String formatTime(long time) {
        String date = "";
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(ResourceUtil.getString(R.string.date_format_hhmm), Locale.US);
            date = sdf.format(d);
        } catch (Throwable e) {
            Logger2.fail();
        }
        return date;
    }


    @SuppressLint("ClickableViewAccessibility")
    public void bindData(int position, AssetUiItem item) {
        if (item == null) {
            selectView.setOnTouchListener(null);
        } else {
            titleView.setText(item.getItem().getFileName());

            // view时间大于updated时间，说明刚刚看过
            boolean hasViewItem = item.getItem().getNnViewTime() > item.getItem().getNnUpdatedTime();
            // The item times are multiplied by 1000, so they are in seconds, and the later one is
            // shown. Example: updated 1000 and viewed 1500 gives formatTime(1500000), and
            // hasViewItem is true. When the two times are equal, hasViewItem is false and the
            // update wording is used.
            String timeStr = formatTime(Math.max(item.getItem().getNnUpdatedTime(), item.getItem().getNnViewTime()) * 1000L);
            // The else branch resets the colour, so a recycled row does not keep the highlight
            // meant for the first, recently viewed row.
            if (position == 0 && item.isRecentlyViewed()) {
                setBackgroundColor(0xFFEFF7FF);
            } else {
                setBackgroundColor(0xFFFFFFFF);
            }
            boolean hasError = item.hasUploadError();
            if (hasError) {
                Integer status = item.getItem().getNnExportStatus();
                // The status may be null, and checking for null first avoids unboxing it. Only
                // status 1 picks the converting text.
                boolean converting = status != null && status == 1;
                infoView.setText(converting ? ResourceUtil.getString(R.string.sk_converting) : ResourceUtil.getString(R.string.sk_file_saving));
                infoView.setTextColor(0x66000000);
                infoView.setTypeface(Typeface.DEFAULT);
                // INVISIBLE hides the count but keeps its space, while the update-state icon is
                // shown in its place.
                countView.setVisibility(INVISIBLE);
                updateStateView.setVisibility(VISIBLE);
            } else if (item.isPendingUpload()) {
                countView.setText(String.valueOf(item.getDisplayFileCount()));
                // The count is set for every pending item but removed from the layout (GONE) for
                // office items.
                countView.setVisibility(item.getItem().isOfficeItem() ? GONE : VISIBLE);
                updateStateView.setVisibility(INVISIBLE);
                if (position == 0 && item.isRecentlyViewed()) {
                    String infoText = hasViewItem ? ResourceUtil.getString(R.string.sk_recently_checked) : ResourceUtil.getString(R.string.sk_recently_updated);
                    infoView.setText(infoText);
                    infoView.setTextColor(0xFF0D53FF);
                    infoView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    // The resource pattern gets timeStr as its argument, so the text carries the
                    // later of the two times.
                    String infoText = String.format(Locale.CHINA, hasViewItem ? ResourceUtil.getString(R.string.sk_s_check) : ResourceUtil.getString(R.string.sk_s_update), timeStr);
                    infoView.setText(infoText);
                    infoView.setTextColor(0x66000000);
                    infoView.setTypeface(Typeface.DEFAULT);
                }
            } else {
                infoView.setText(ResourceUtil.getString(R.string.sk_save_fail));
                infoView.setTextColor(0x66000000);
                infoView.setTypeface(Typeface.DEFAULT);
                countView.setVisibility(INVISIBLE);
                updateStateView.setVisibility(VISIBLE);
            }
            // A new detector is built on every bind and captures this item, so taps on a recycled
            // row report the item it holds now.
            GestureDetector selectButtonDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    ((SKAssetListPresenter) presenter).onSelectDown(item);
                    // Returning true from onDown makes the detector report the down event as
                    // handled, so the touch listener keeps receiving the rest of the gesture and
                    // onSingleTapUp can fire.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    ((SKAssetListPresenter) presenter).onSelectTap(item);
                    return true;
                }
            });
            selectView.setOnTouchListener((v, event) -> selectButtonDetector.onTouchEvent(event));
            loader.bindImage(position, picView, item);
        }

        // The row gesture listener is rebuilt on every bind, including for a null item, and gets
        // the presenter known at this moment.
        gestureListener = new AssetItemGestureDetector.AssetItemGestureListener(item);
        gestureListener.setListener(presenter);
        AssetItemGestureDetector gestureDetector = new AssetItemGestureDetector(getContext(), gestureListener);
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * The presenter is kept for later binds and also passed to the listener from the latest bind,
     * if there is one.
     */
    public void setListener(AssetPresenter presenter) {
        this.presenter = presenter;
        if (gestureListener != null) {
            gestureListener.setListener(presenter);
        }
    }
}

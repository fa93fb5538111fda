/*
 * A horizontal row of five equal-width text cells: the selection count, then four actions that
 * forward taps to a BottomToolbarClickListener set by the page. The page keeps the bar in step
 * with its selection by calling setSelectedCount and the three enable setters. The bar itself
 * keeps no selection state.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The bar at the bottom of the converted-videos page in select mode: how many are selected, and
 * delete the files, delete the records, rename and open. A disabled action is dimmed and ignores
 * taps.
 */
public class BottomFileToolBar extends LinearLayout {

    /**
     * The bar passes no arguments with a tap, so the listener reads the selection itself.
     */
    public interface BottomToolbarClickListener {
        void deleteSelectedFiles();

        void deleteSelectedHistory();

        void renameSelectedFile();

        void openSelectedFile();
    }

    private final TextView countView;
    private final TextView deleteView;
    private final TextView deleteRecordView;
    private final TextView renameView;
    private final TextView openView;
    /**
     * Null until it is set; taps made before then do nothing.
     */
    private BottomToolbarClickListener listener;

    public BottomFileToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dp(16), DimenUtil.dp(12), DimenUtil.dp(16), DimenUtil.dp(12));
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // The count cell starts empty and has no click listener.
        countView = newItem("");
        deleteView = newItem(ResourceUtil.getString(R.string.m3u8_toolbar_delete_file));
        deleteRecordView = newItem(ResourceUtil.getString(R.string.m3u8_toolbar_delete_record));
        renameView = newItem(ResourceUtil.getString(R.string.m3u8_toolbar_rename));
        openView = newItem(ResourceUtil.getString(R.string.m3u8_action_open));
        deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.deleteSelectedFiles();
            }
        });
        deleteRecordView.setOnClickListener(v -> {
            if (listener != null) {
                listener.deleteSelectedHistory();
            }
        });
        renameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.renameSelectedFile();
            }
        });
        openView.setOnClickListener(v -> {
            if (listener != null) {
                listener.openSelectedFile();
            }
        });
    }

    private TextView newItem(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Width 0 with weight 1 splits the bar's width equally among all five cells.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setBottomFileToolbarClickListener(BottomToolbarClickListener listener) {
        this.listener = listener;
    }

    /** The count shows only while enabled. */
    public void setSelectedCount(int count, boolean enabled) {
        // A count of 3 shows "3" when enabled and an empty cell when not.
        countView.setText(enabled ? String.valueOf(count) : "");
    }

    public void setDeleteEnabled(boolean enabled) {
        // The two delete actions are always switched together.
        setItemEnabled(deleteView, enabled);
        setItemEnabled(deleteRecordView, enabled);
    }

    public void setRenameEnabled(boolean enabled) {
        setItemEnabled(renameView, enabled);
    }

    public void setOpenEnabled(boolean enabled) {
        setItemEnabled(openView, enabled);
    }

    private static void setItemEnabled(TextView item, boolean enabled) {
        item.setEnabled(enabled);
        // A disabled action is dimmed to 40% opacity; an enabled one is fully opaque.
        item.setAlpha(enabled ? 1f : 0.4f);
    }
}

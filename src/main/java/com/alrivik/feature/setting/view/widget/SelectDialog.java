package com.alrivik.feature.setting.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

/**
 * A dialog at the bottom of the screen with a title over a row of items (icon over title) to pick
 * one from. Picking an item tells the listener the item's id and closes the dialog.
 */
public class SelectDialog extends Dialog {

    private final TextView title;
    private final UI4ItemSelectListView listView;
    @Nullable
    private ProDialog2.DialogSelectListener selectListener;

    /**
     * @param selectable    whether the picked item is marked as selected
     * @param itemViewClass the view that shows one item
     * @param fillCount     how many items fill the row; 0 or less for the list's default
     */
    public SelectDialog(Context context, boolean selectable,
                        Class<? extends UI4ItemSelectListView.SelectItemView> itemViewClass, int fillCount) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        container.setPadding(0, padding, 0, padding);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        container.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new UI4ItemSelectListView(context, itemViewClass);
        if (fillCount > 0) {
            listView.setExpectFillCount(fillCount);
        }
        listView.setSelectable(selectable);
        listView.setSelectedItemListener(id -> {
            ProDialog2.DialogSelectListener listener = selectListener;
            dismiss();
            if (listener != null) {
                listener.onItemSelected(id);
            }
        });
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = padding;
        container.addView(listView, listParams);
        setContentView(container);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows items and marks the one at selectedIndex (-1 for none). */
    public void setItems(@Nullable List<? extends UI4ItemSelectListView.SelectItemData> items, int selectedIndex) {
        listView.setItems(items, selectedIndex);
    }

    /** The title view, for its text and style. */
    @Nullable
    public TextView getTitle() {
        return title;
    }

    public void setTitleVisible(boolean visible) {
        title.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hears the id of the picked item. */
    public void setOnItemSelectListener(@Nullable ProDialog2.DialogSelectListener listener) {
        selectListener = listener;
    }

    public void setSelectListener(@Nullable ProDialog2.DialogSelectListener listener) {
        setOnItemSelectListener(listener);
    }
}

package com.alrivik.feature.setting.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

/**
 * A panel at the bottom of the screen that offers a row of items (icon over title) to pick from.
 * Picking an item tells the listener the item's id and closes the panel.
 */
public class SelectPopupWindow extends Dialog {

    private final UI4ItemSelectListView listView;
    @Nullable
    private ProDialog.DialogActionListener itemClickListener;

    /**
     * @param selectable whether a picked item stays marked as selected
     * @param itemViewClass the view that shows one item
     */
    public SelectPopupWindow(Context context, boolean selectable,
                             Class<? extends UI4ItemSelectListView.SelectItemView> itemViewClass) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new UI4ItemSelectListView(context, itemViewClass);
        listView.setSelectable(selectable);
        listView.setSelectedItemListener(id -> {
            ProDialog.DialogActionListener listener = itemClickListener;
            dismiss();
            if (listener != null) {
                listener.onDialogAction(id);
            }
        });
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        container.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

    /** Hears the id of the picked item. */
    public void setOnItemClickListener(@Nullable ProDialog.DialogActionListener listener) {
        itemClickListener = listener;
    }

    public void setItemList(@Nullable List<? extends UI4ItemSelectListView.SelectItemData> items, int selectedIndex) {
        setItems(items, selectedIndex);
    }

    public void setItemSelectListener(@Nullable ProDialog.DialogActionListener listener) {
        setOnItemClickListener(listener);
    }
}

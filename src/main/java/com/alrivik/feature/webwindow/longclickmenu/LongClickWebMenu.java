/*
 * Holds the items, title, menu type and caller data for one long-click menu, and builds the dialog
 * only when show is called. HORIZONTAL_LIST gives a HorizontalListWebMenu, and any other type
 * gives a VerticalMenuDialog with its toolbox container and divide line hidden. The class is the
 * dialog's MenuActionListener and forwards show, dismiss and selection events to its
 * LongClickMenuListener, adding the stored data to each selection.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.webview.features.WebMenuFeatureHelper;

import java.util.ArrayList;
import java.util.List;

import ui.longclick.LongClickMenuItem;
import ui.longclick.LongClickMenuListener;
import weakref.CollectionUtils;

public class LongClickWebMenu implements BaseLongClickMenuDialog.MenuActionListener {
    /**
     * Null until addItem creates it; getItemCount treats null as empty.
     */
    protected List<LongClickMenuItem> items;
    protected String title;
    protected BaseLongClickMenuDialog dialog;

    private LongClickMenuListener listener;

    private Object data;

    protected WebMenuType menuType = WebMenuType.VERTICAL_HEADER_LIST;

    protected Context context;

    public LongClickWebMenu(@NonNull Context context) {
        this.context = context;
    }

    // 插入某个位置
    public void insertItem(int index, LongClickMenuItem item) {
        // An index up to the current size inserts at that position, and a larger one appends. For
        // example, index 5 on a 3-item list adds at the end.
        if (items.size() >= index) items.add(index, item);
        else items.add(item);
        WebMenuFeatureHelper.updateMenuItems(items);
    }

    // 直接加在最后
    public void addItem(LongClickMenuItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        WebMenuFeatureHelper.updateMenuItems(items);
    }

    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public List<LongClickMenuItem> getItems() {
        return items;
    }


    /**
     * Affects only a dialog already created by show; before the first show it does nothing.
     */
    public void refreshItems(){
        if (dialog != null) {
            dialog.setItems(items);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setListener(LongClickMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in show, so a change applies to the next dialog built.
     */
    public void setMenuType(WebMenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * Every call builds a new dialog and replaces the stored reference, so a later refreshItems
     * targets the newest one.
     */
    public void show() {
        if (menuType == WebMenuType.HORIZONTAL_LIST) {
            dialog = new HorizontalListWebMenu(context);
        } else {
            VerticalMenuDialog dialog = new VerticalMenuDialog(context, title, menuType);
            dialog.rootView.findViewById(R.id.toolbox_container).setVisibility(View.GONE);
            dialog.divideLine.setVisibility(View.GONE);
            this.dialog = dialog;
        }
        // Items and the listener are set before show, so the dialog's onStart already sees both
        // its content and its listener.
        dialog.setItems(items);
        dialog.setActionListener(this);
        dialog.show();
    }

    @Override
    public void onDialogDismiss() {
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }

    @Override
    public void onItemSelected(LongClickMenuItem item) {
        if (listener != null) {
            // Passes the object from setData along with the selected item.
            listener.onItemSelected(item, data);
        }
    }

    /** Adds an item that a later check allowed (such as the toolbox entry) and refreshes a menu already shown. */
    public void performItem(LongClickMenuItem item) {
        addItem(item);
        refreshItems();
    }

    @Override
    public void onDialogShow() {
        if (listener != null) {
            listener.onDialogShow();
        }
    }

    public enum WebMenuType {
        HORIZONTAL_LIST, VERTICAL_LIST, VERTICAL_HEADER_LIST
    }
}

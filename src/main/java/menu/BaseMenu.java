/*
 * Builds a popup list for a bookshelf view and passes taps to a subclass. show lays out a white
 * rounded vertical list with one 48dp row per non-null entry, wraps it in a focusable PopupWindow
 * and drops it under the anchor. The popup it made is the one piece of shared state, and dismiss
 * clears it. Each row closes the menu before handing its entry to onItemClick, so a subclass that
 * reopens the menu from there starts fresh.
 */
package menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.privacy.KeyValue;

/**
 * A drop-down menu under a view of a bookshelf page: one row per entry (its key is the label,
 * its value the name of its icon). A tap closes the menu and goes to {@link #onItemClick}; a
 * subclass answers it, usually by sending an event through {@link #eventDispatcher}.
 */
public abstract class BaseMenu {

    protected final Context context;
    protected final View anchorView;
    protected final LifecycleDispatcher eventDispatcher;
    protected final LifecycleDispatcher lifecycleDispatcher;
    /**
     * A private copy taken at construction, so later changes to the caller's list do not reach the
     * menu; a null list becomes empty.
     */
    protected final List<KeyValue> items;
    /**
     * The popup built by the last show, or null before any show and after dismiss; isShowing and
     * dismiss both read it.
     */
    private PopupWindow popupWindow;

    public BaseMenu(View anchorView, LifecycleDispatcher dispatcher, List<KeyValue> items) {
        this.anchorView = anchorView;
        this.context = anchorView.getContext();
        this.eventDispatcher = dispatcher;
        this.lifecycleDispatcher = dispatcher;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    /** Answers a tap on an entry; the menu is already closed. */
    protected abstract void onItemClick(KeyValue item);

    /** Shows the menu below {@code anchor}, aligned to its right edge. */
    public void show(View anchor) {
        // With no entries no popup is built, and any menu already open stays as it is.
        if (anchor == null || items.isEmpty()) {
            return;
        }
        // Closes a menu from an earlier show so only one popup is tracked and repeated calls do
        // not stack windows.
        dismiss();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(8);
        list.setPadding(0, padding, 0, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        list.setBackground(background);
        for (KeyValue item : items) {
            // Null entries get no row; with only nulls the popup still opens as an empty padded
            // box.
            if (item != null) {
                list.addView(createRow(item), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            }
        }
        // The popup is focusable, so it takes touches and the back key; the transparent background
        // with outside touch lets a tap outside close it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /** Same as {@link #show(View)}. */
    public void attach(View anchor) {
        show(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private View createRow(final KeyValue item) {
        TextView row = new TextView(context);
        row.setText(item.getKey());
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        row.setTextColor(0xFF222222);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(24), 0);
        row.setSingleLine(true);
        // An icon is added only when the entry names one and ResourceUtil finds it; otherwise the
        // row is text only.
        if (!TextUtils.isEmpty(item.getValue())) {
            Drawable icon = ResourceUtil.getDrawable(item.getValue());
            if (icon != null) {
                int size = dp(20);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first; 20dp is 55px at density 2.75.
                icon.setBounds(0, 0, size, size);
                row.setCompoundDrawables(icon, null, null, null);
                row.setCompoundDrawablePadding(dp(10));
            }
        }
        row.setOnClickListener(v -> {
            // Closing first means onItemClick always runs with the menu already gone.
            dismiss();
            onItemClick(item);
        });
        return row;
    }

    /**
     * applyDimension returns a float that the cast truncates: 8dp at density 2.75 is 22px, and
     * 48dp at density 1.5 is 72px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

/*
 * Keeps one shared ContextMenuBuilder, which every getter returns whatever context is passed. A
 * caller clears and fills that menu, sets the position, and then calls a show method. showMenu
 * copies the menu's items and data and builds a popup of text rows in the caller's activity. It
 * reports show, click and hide to the caller's listener. Any popup already showing is dismissed
 * before a new one opens.
 */
package contextmenu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * The app's long-press menu: one shared menu that a caller clears, fills and shows. It shows as
 * a small list at the last position set (the touch point), and tells the caller's listener when
 * it shows, when an item is clicked (with the menu's data) and when it hides. Only one menu
 * shows at a time.
 */
public final class ContextMenuManager {

    private static final ContextMenuManager INSTANCE = new ContextMenuManager();

    /**
     * The one menu every getter returns. Its items and data stay from show to show until a caller
     * clears them.
     */
    private final ContextMenuBuilder menu = new ContextMenuBuilder();
    /**
     * The popup now showing, or null. It is cleared by dismiss() or by that popup's own dismiss
     * listener.
     */
    private PopupWindow popup;
    private int touchX;
    private int touchY;

    private ContextMenuManager() {
    }

    public static ContextMenuManager getInstance() {
        return INSTANCE;
    }

    // ---- the shared menu, under the names callers use ----

    public ContextMenu getContextMenu(Context context) {
        return menu;
    }

    public ContextMenu createMenu(Context context) {
        return menu;
    }

    public ContextMenu createContextMenu(Context context) {
        return menu;
    }

    public ContextMenu obtainMenu(Context context) {
        return menu;
    }

    public ContextMenuInfo getMenuInfo(Context context) {
        return menu;
    }

    public ContextMenuBuilder newBuilder(Context context) {
        return menu;
    }

    public ContextMenuBuilder create(Context context) {
        return menu;
    }

    // ---- position ----

    /** Where the next menu shows (screen coordinates, usually the touch point). */
    public void setPosition(int x, int y) {
        // showMenu reads these values when it runs, so set them before each show.
        touchX = x;
        touchY = y;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    public int getX() {
        return touchX;
    }

    public int getY() {
        return touchY;
    }

    // ---- showing ----

    public void show(Context context, ContextMenuListener listener) {
        // Same as showMenu.
        showMenu(context, listener);
    }

    public void showContextMenu(Context context, ContextMenuListener listener) {
        showMenu(context, listener);
    }

    /** Shows the shared menu's items; an empty menu or a context without a window shows nothing. */
    public void showMenu(Context context, ContextMenuListener listener) {
        // Dismissing first sends the earlier popup's onContextMenuHide to its own listener before
        // this menu's show.
        dismiss();
        // Items and data are copied now, so a caller refilling the shared menu while this popup
        // shows does not change what its rows report.
        final List<ContextMenuItem> items = new ArrayList<>(menu.getItems());
        final Object userData = menu.getUserData();
        Activity activity = findActivity(context);
        // Nothing is built here, so the listener hears neither show nor hide.
        if (items.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        final View anchor = activity.getWindow().getDecorView();

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("OnPage_Bg_White"));
        background.setCornerRadius(ResourceUtil.dpToPxI(12f));
        list.setBackground(background);
        int padding = ResourceUtil.dpToPxI(6f);
        list.setPadding(0, padding, 0, padding);

        // Focusable, and with a background drawable and outside touches on, a tap outside the
        // popup closes it.
        final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setElevation(ResourceUtil.dpToPxI(8f));

        for (final ContextMenuItem item : items) {
            TextView row = new TextView(activity);
            row.setText(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            row.setTextColor(ResourceUtil.getColor("Text_Black"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinWidth(ResourceUtil.dpToPxI(140f));
            row.setMinHeight(ResourceUtil.dpToPxI(44f));
            int side = ResourceUtil.dpToPxI(16f);
            row.setPadding(side, 0, side, 0);
            row.setOnClickListener(v -> {
                // The popup closes first, then the listener gets the item with the data copied at
                // show time.
                window.dismiss();
                if (listener != null) {
                    listener.onContextMenuItemClick(item, userData);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        window.setOnDismissListener(() -> {
            // A newer showMenu may already have replaced popup; only clear it if it is still this
            // window.
            if (popup == window) {
                popup = null;
            }
            if (listener != null) {
                listener.onContextMenuHide();
            }
        });
        popup = window;
        // Negative coordinates are clamped, e.g. a touch at (-5, 300) shows at (0, 300) from the
        // window's top-start corner.
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, Math.max(0, touchX), Math.max(0, touchY));
        if (listener != null) {
            listener.onContextMenuShow();
        }
    }

    /** Hides the menu now showing, if any. */
    public void dismiss() {
        PopupWindow window = popup;
        popup = null;
        // A popup that is no longer showing is skipped. Its field has already been cleared above
        // either way.
        if (window != null && window.isShowing()) {
            try {
                window.dismiss();
            } catch (RuntimeException ignored) {
                // The window's activity went away first.
            }
        }
    }

    /**
     * Unwraps the ContextWrapper chain until an Activity is found. Otherwise, for example with the
     * application context, it falls back to the activity AppContextHolder reports.
     */
    private static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return AppContextHolder.getCurrentActivity();
    }
}

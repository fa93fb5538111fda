/*
 * Base class for the long-press menu dialogs. It sets the window's input-method flag once and
 * leaves loading items and wiring the listener to subclasses, which report back through
 * MenuActionListener.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.alrivik.ui.prodialog.ProDialog;

import java.util.List;

import ui.longclick.LongClickMenuItem;

public abstract class BaseLongClickMenuDialog extends ProDialog {

    public BaseLongClickMenuDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Without FLAG_NOT_FOCUSABLE, this flag keeps the window from interacting with the input
        // method, so the menu can appear above an open soft keyboard.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        window.setAttributes(layoutParams);
    }

    public abstract void setActionListener(MenuActionListener listener);

    public abstract void setItems(List<LongClickMenuItem> items);

    public interface MenuActionListener {
        void onDialogShow();

        void onDialogDismiss();

        void onItemSelected(LongClickMenuItem item);
    }
}

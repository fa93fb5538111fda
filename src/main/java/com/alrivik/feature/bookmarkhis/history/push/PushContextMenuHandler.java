/*
 * Runs the actions for push-history items. A tap opens the item's URL through HistoryReporter. A
 * long press shows a context menu with one delete entry. Choosing that entry opens a confirmation
 * dialog, and its YES button removes the item and reports a delete statistic. The menu carries the
 * item through setData and receives it back in onContextMenuItemClick. The dialog carries it
 * through a DeleteDialogClickListener built with this handler. The view given to the constructor
 * is cast to PushView when a deletion is confirmed.
 */
package com.alrivik.feature.bookmarkhis.history.push;

import history.task.HistoryStatKeys;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;

import pushhistory.DialogDismissTask;

import contextmenu.ContextMenuBuilder;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;

import com.ui.edittext.ContextMenuItem;

import historyutil.HistoryReporter;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import logging.Logger2;

public class PushContextMenuHandler implements ContextMenuListener 
{
    private final Context context;
    private final PushItemRemover pushView;
    private final WindowManager2 windowManager;

    public PushContextMenuHandler(Context context, WindowManager2 windowManager, PushItemRemover view) {
        Logger2.i(windowManager);
        this.context = context;
        this.pushView = view;
        this.windowManager = windowManager;
    }

    /**
     * A null item or null data is ignored. Otherwise the data's URL is opened with the default
     * window params.
     */
    public void openItem(DialogDismissTask item) {
        if (item != null && item.getData() != null) {
            HistoryReporter.report(item.getData().getUrl(), WebWindowParams.DEFAULT_PARAMS, this.windowManager, null);
        }
    }

    public boolean showDeleteMenu(DialogDismissTask item) {
        if (item != null && item.getData() != null) {
            ContextMenuBuilder builder = ContextMenuManager.getInstance().create(this.context);
            builder.reset();
            // 30018 is the id that onContextMenuItemClick checks before it opens the confirmation
            // dialog.
            builder.addItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
            builder.setData(item);
            ContextMenuManager.getInstance().show(this.context, this);
        }
        // Returns true whether or not a menu was shown, including for a null item.
        return true;
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem cmi, Object data) {
        // Guards the cast below. Data of any other type, including null, is ignored.
        if (!(data instanceof DialogDismissTask)) {
            return;
        }
        if (cmi.getId() == 30018) {
            DialogDismissTask item = (DialogDismissTask) data;
            CommonTipsDialog dialog = new CommonTipsDialog(this.context, false, false);
            // The title is formatted with a count of 1 because each dialog deletes a single item.
            dialog.setTitleText(String.format(ResourceUtil.getString(R.string.text_history_delete_text), Integer.valueOf(1)));
            dialog.setDialogType(1);
            dialog.setTipsText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
            dialog.setOnClickListener(new DeleteDialogClickListener(this, item));
            dialog.show();
        }
    }

    /**
     * Reached through DeleteDialogClickListener. Only the YES button removes the item and sends
     * the "push" delete statistic. Any other button id leaves the history unchanged.
     */
    public static boolean onDeleteConfirmed(PushContextMenuHandler handler, DialogDismissTask item, DialogCommandTarget dialog, int button, Object extra) {
        if (button == DialogCommandTarget.YES_BUTTON_ID) {
            ((PushView) handler.pushView).removeHistoryItem(item);
            HistoryStatKeys.reportDelete("push", false, "");
        }
        return false;
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }
}

/*
 * Callbacks from the message pop-up menu dialog: dismissal, a more-status click, and a menu item
 * click that carries its type.
 */
package com.alrivik.chat_native.contentview.dialog.view;

import org.jetbrains.annotations.NotNull;

public interface MsgPopMenuDialogListener {
    void dismiss();

    void onClickMoreStatus(@NotNull MsgPopMenuDialogClickMoreStatus msgPopMenuDialogClickMoreStatus);

    void onMenuItemClick(@NotNull MsgMenuType msgMenuType);
}

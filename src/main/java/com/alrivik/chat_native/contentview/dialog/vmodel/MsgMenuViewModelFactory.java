/*
 * Contract for building a menu's MsgMenuRestriction from its menu type and the chat message dialog
 * view model.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel;

import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType;

import org.jetbrains.annotations.NotNull;

public interface MsgMenuViewModelFactory {

    @NotNull MsgMenuRestriction createViewModel(@NotNull MsgMenuType msgMenuType, @NotNull ChatMsgDialogVModel msgDialogVModel);
}

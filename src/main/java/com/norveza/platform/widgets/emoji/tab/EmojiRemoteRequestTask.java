/*
 * Handles the confirm action of the emoji popup by deleting a favorited meme remotely. With an
 * item and a network connection it posts a DeleteMemeTask that is given an EmojiRemoveCallback.
 * Otherwise it shows the network-error toast and passes failure to that callback at once.
 */
package com.norveza.platform.widgets.emoji.tab;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.NetworkUtil;

import app.image.DeleteMemeTask;
import app.image.EmojiAddPopup;

import app.service.api.AdService;
import app.service.api.TrackerService;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

public final class EmojiRemoteRequestTask implements EmojiAddPopup.PopupActionCallback {
    public final EmojiPage.ItemActionListener page;
    public final EmojiRemoteInfo remoteInfo;
    public final int index;

    public EmojiRemoteRequestTask(EmojiPage.ItemActionListener page, EmojiRemoteInfo remoteInfo, int index) {
        this.page = page;
        this.remoteInfo = remoteInfo;
        this.index = index;
    }

    /**
     * 收藏从远端删除表情回调
     */
    @Override
    public final void onAction() {
        EmojiPage.ItemActionListener page = this.page;
        // getClass throws NullPointerException when page is null, so a null listener fails here
        // before any work starts.
        page.getClass();
        EmojiRemoveCallback callback = new EmojiRemoveCallback(page, index);
        // Both an item to delete and a network connection are needed; if either is missing, the
        // else branch runs.
        if (remoteInfo != null && NetworkUtil.isNetworkConnected()) {
            TrackerService taskRunner = ServiceLocator.get(TrackerService.class);
            taskRunner.postDelayed(new DeleteMemeTask(remoteInfo, taskRunner, callback));
        } else {
            String label = AppContextHolder.getAppContext().getString(R.string.net_error_tip);
            ServiceLocator.get(AdService.class).showToast(label);
            // Reporting failure right away means the page gets a result even when no request is
            // sent.
            callback.onResult(false, remoteInfo);
        }
    }
}

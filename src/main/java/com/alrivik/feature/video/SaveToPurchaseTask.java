/*
 * Runnable that gates a save-to action on membership. Members run the given callback directly, and
 * a null callback is skipped. Non-members get the purchase panel for this play URL and file id,
 * tagged fullscrn or miniscrn by player state, with the callback wrapped in
 * AlbumShareCallbackWrapper.
 */
package com.alrivik.feature.video;

import android.content.Context;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import appcontext.AppContextHolder;

public final class SaveToPurchaseTask implements Runnable {
    public final BaseVideoViewPresenter presenter;
    public final Runnable callback;
    public final String fileId;

    public SaveToPurchaseTask(BaseVideoViewPresenter p, Runnable r, String s) {
        this.presenter = p;
        this.callback = r;
        this.fileId = s;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter p = presenter;
        // getClass() only makes a null presenter throw NullPointerException before any branch
        // runs.
        p.getClass();
        if (MemberModel.getInstance().isMember()) {
            Runnable r = callback;
            if (r != null) {
                r.run();
            }
        } else {
            String from = p.player.isFullScreen() ? "fullscrn" : "miniscrn";
            Context ctx = AppContextHolder.getContext();
            String url = p.getPlayUrl();
            AlbumShareCallbackWrapper w = new AlbumShareCallbackWrapper(p, callback);
            SaveToPurchasePanelManager.showPanel(ctx, url, fileId, from, w);
        }
    }
}

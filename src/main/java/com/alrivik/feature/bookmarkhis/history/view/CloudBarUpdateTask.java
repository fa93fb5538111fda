/*
 * Refreshes the history toolbar's cloud-sync strip when run. It sets the tip title, then shows
 * either a highlighted not-synced label or the formatted last sync time for the page-view sync
 * key. When the flag is set, it broadcasts a history-sync-finished message afterwards.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.sync.SyncManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Date;

import message.MessageCenter;

public final class CloudBarUpdateTask implements Runnable {
    public final HistoryToolBar toolBar;

    /**
     * When true, run ends by sending the sync-finished message, so listeners hear of it only after
     * the toolbar text has been updated.
     */
    public final boolean notifyFinished;

    public CloudBarUpdateTask(final HistoryToolBar bar, final boolean requiresPref) {
        this.toolBar = bar;
        this.notifyFinished = requiresPref;
    }

    @Override
    public final void run() {
        String content = ResourceUtil.getString(R.string.bookmark_cloudbar_title);
        HistoryToolBar toolBar = this.toolBar;
        toolBar.setSyncTipContent(content);

        long lastTime = SyncManager.getInstance().getLastSyncTime("quark_pageview");
        // A last sync time of zero or below counts as never synced, and the label is then drawn
        // highlighted (isHighLight true).
        if (lastTime <= 0) {
            toolBar.setSyncTimeText(ResourceUtil.getString(R.string.text_history_cloudbar_not_sync), true);
        } else {
            // The millisecond timestamp becomes a Date printed to minute precision; the pattern's
            // trailing space is kept in the shown text.
            String timeText = DateFormatUtil.getDateFormat("yyyy-MM-dd HH:mm ").format(new Date(lastTime));
            toolBar.setSyncTimeText(timeText, false);
        }

        if (this.notifyFinished) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_HISTORY_SYNC_FINISHED);
        }
    }
}

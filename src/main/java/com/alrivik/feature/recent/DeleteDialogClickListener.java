/*
 * Handles the buttons of the delete-confirmation dialog for one recent website. The confirm button
 * may add the site's key to the website filter, then queues a DeleteRecentTask on the background
 * thread and reports the deletion. The cancel button only reports. The presenter, dialog and
 * record are captured at construction because the callback receives none of them.
 */
package com.alrivik.feature.recent;

import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.thread.ThreadManager;

import kx1.RecentWebsiteRecord;

import recentstat.RecentStatHelper;

import jx1.RecentWebsiteFilter;

public final class DeleteDialogClickListener implements DialogClickHandler {
    public final ProDialog dialog;
    public final RecentWebsiteRecord item;
    public final RecentPresenter presenter;

    public DeleteDialogClickListener(RecentPresenter recentPresenter, ProDialog proDialog, RecentWebsiteRecord recentWebsite) {
        this.presenter = recentPresenter;
        this.dialog = proDialog;
        this.item = recentWebsite;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        this.presenter.getClass();
        // Any button other than confirm ends here, and only the cancel button is reported, with
        // both flags false.
        if (i != DialogCommandTarget.YES_BUTTON_ID) {
            if (i == DialogCommandTarget.NO_BUTTON_ID) {
                RecentStatHelper.reportDeleteRecent(this.item, false, false, "panel");
            }
            return false;
        }
        // The check box is read once so that the filter step and the statistic use the same value.
        boolean isChecked = this.dialog.isChecked();
        // When the dialog's check box ("never add to recent") is set, the site is also kept out of
        // the recent websites from now on, before the recent entry is deleted.
        if (isChecked) {
            RecentWebsiteFilter.getInstance().add(this.item.getKey());
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new DeleteRecentTask(this.presenter, this.item));
        RecentStatHelper.reportDeleteRecent(this.item, true, isChecked, "panel");
        return false;
    }
}

/*
 * When a sniffer dialog is dismissed, looks up its save task by key in SaveToManager2 and reports
 * a dismiss statistic. The report carries the task's label, count and VIP state, whether saving
 * finished, the source, the referrer and the dialog's elapsed time.
 */
package com.alrivik.feature.clouddrive.saveto;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.dialog.SnifferDialog;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatHelper2;

import savetask.ActionClickListener;
import savetask.AppRuntime;

import util.StringUtils;

public final class SaveDialogDismissListener implements DialogInterface.OnDismissListener {

    public final String taskKey;
    public final SnifferDialog dialog;
    public final String source;
    public final String referrer;

    public SaveDialogDismissListener(String taskKey, SnifferDialog dialog, String source, String referrer) {
        this.taskKey = taskKey;
        this.dialog = dialog;
        this.source = source;
        this.referrer = referrer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        SaveToManager2 saveTaskStore = SaveToManager2.getInstance();
        String taskKey = this.taskKey;
        ActionClickListener findTask = saveTaskStore.getTask(taskKey);
        SnifferDialog snifferDialog = this.dialog;
        boolean isSaveDone = snifferDialog.isSaveDone();
        int count = 0;
        boolean vipValid = false;
        String label = "";
        // Without a task, or with a task whose tag is empty, the report carries an empty label,
        // count 0 and not VIP.
        if (findTask != null && StringUtils.hasText(findTask.tag)) {
            label = findTask.label;
            AppRuntime appRuntime = findTask.runtime;
            if (appRuntime != null && appRuntime.isVipValid()) {
                vipValid = true;
            }
            count = findTask.count;
        }
        // Uses the stored SnifferDialog rather than the DialogInterface argument for the save
        // state and elapsed time.
        VideoStatHelper2.report(VideoStatKeys.SAVE_DIALOG_DISMISS, label, String.valueOf(count), isSaveDone, source, vipValid, taskKey, true, true, this.referrer, snifferDialog.getElapsedTime());
    }
}

/*
 * Click handler that retries a save. It defers to the login check, then replays the deep-sniff
 * save path with the arguments held by its SaveParseListener, which are read only when the check
 * runs the Runnable.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper;

class SniffFloatPagePresenter$6$2 implements View.OnClickListener {
    final SaveParseListener task;

    SniffFloatPagePresenter$6$2(SaveParseListener task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        CloudSniffHelper.checkLoginAndRun(new Runnable() {
            @Override
            public void run() {
                SaveParseListener task = SniffFloatPagePresenter$6$2.this.task;
                SniffFloatPagePresenter.deepSniffItem(task.presenter, task.autoRun, task.item, task.sniffCallback);
            }
        });
    }
}

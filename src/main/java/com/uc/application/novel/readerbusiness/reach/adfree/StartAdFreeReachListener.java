/*
 * Reach processor for the start event. Once the model allows tips and the event carries an
 * AdFreeTimeStart, it posts a ShowGetAdFreeDialogRunnable. The runnable gets the model, the parsed
 * info, this listener and the raw data.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeStart;
import com.uc.util.base.thread.ThreadManager;

import java.util.Objects;

public class StartAdFreeReachListener implements ReachProcessor {
    private final AdFreeTimeModel model;

    public StartAdFreeReachListener(@NonNull AdFreeTimeModel model) {
        this.model = model;
    }

    @Override
    public void process(Activity activity, ReachReceiveData data) {
        if (!this.model.canShowTips()) {
            return;
        }
        Objects.toString(data);
        AdFreeTimeStart simpleInfo = data.getActionValue(AdFreeTimeStart.class);
        // A missing start payload ends processing without showing anything.
        if (simpleInfo == null) {
            return;
        }
        // Checked again after parsing, so no dialog is posted if the model no longer allows tips
        // at this point.
        if (!this.model.canShowTips()) {
            return;
        } else {
            ThreadManager.post(2, new ShowGetAdFreeDialogRunnable(model, simpleInfo, this, data));
        }
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {
    }
}

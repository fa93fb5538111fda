/*
 * Reach processor for the end-of-ad-free event. It checks that the model allows tips and reads an
 * AdFreeTimeEnd from the event data. It then posts a ShowEndAdFreeDialogRunnable carrying the
 * model, the parsed info, this listener and the raw data through ThreadManager.post.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeEnd;
import com.uc.util.base.thread.ThreadManager;

import java.util.Objects;

public class EndAdFreeReachListener implements ReachProcessor {
    private final AdFreeTimeModel model;

    public EndAdFreeReachListener(@NonNull AdFreeTimeModel model) {
        this.model = model;
    }

    @Override
    public void process(Activity activity, ReachReceiveData data) {
        if (!this.model.canShowTips()) {
            return;
        }
        Objects.toString(data);
        AdFreeTimeEnd simpleInfo = data.getActionValue(AdFreeTimeEnd.class);
        // Events without an end payload are dropped without showing anything.
        if (simpleInfo == null) {
            return;
        }
        // The tips check runs again after parsing, so nothing is posted if the model no longer
        // allows tips at this point.
        if (!this.model.canShowTips()) {
            return;
        }

        ThreadManager.post(2, new ShowEndAdFreeDialogRunnable(model, simpleInfo, this, data));
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnregister() {
    }
}

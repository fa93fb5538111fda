/*
 * Listens to a restoration task and stays silent during progress, reacting only to the final
 * result by showing a toast with a localized failure message when processing did not succeed.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.result2.ProcessListener;

public class RestorationPreProcessCallback implements ProcessListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Start and per-node events produce no feedback; only onResult acts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onNodeStart(IProcessNode node) {

    }

    @Override
    public void onNodeEnd(IProcessNode node) {

    }

    @Override
    public void onResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, success, node});
            return;
        }
        // A successful result shows nothing, and the node argument is not consulted.
        if (!success) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.RestorationPreProcessManager_b699258e), 1);
        }
    }
}

/*
 * Reduces the login observer callbacks to one boolean outcome. Success and cancel both go through
 * postResult, which hands the queue a LoginCallbackTask holding this adapter, and through it the
 * importer. Every other callback does nothing unless $surgeonFlag supports its index string. In
 * that case the dispatch call replaces the method body, as it does in each method here. A failure
 * therefore posts no outcome on the normal path.
 */
package app.lorrafen;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Listens to the login window opened by {@link ScanShareHandler} and posts
 * the outcome (logged in or cancelled) as a {@link LoginCallbackTask}.
 */
public class LoginCallbackAdapter implements TaoBaoTinyAppLoginObserver {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Fixed at construction. ScanShareHandler passes itself in when it registers this adapter as
     * its pending login callback.
     */
    final ScanShareHandler importer;

    LoginCallbackAdapter(ScanShareHandler importer) {
        this.importer = importer;
    }

    /**
     * The outcome is posted to ThreadManager queue 2, not run on the calling thread. Only
     * onLoginSuccess posts true and only onCancel posts false.
     */
    private void postResult(boolean success) {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "3")) {
            __surgeon_dispatch.surgeon$dispatch("3", new Object[]{this, success});
        } else {
            ThreadManager.post(2, new LoginCallbackTask(this, success));
        }
    }

    @Override
    public void onCancel() {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "2")) {
            __surgeon_dispatch.surgeon$dispatch("2", new Object[]{this});
        } else {
            postResult(false);
        }
    }

    /**
     * Neither queryParams nor loginSuccess is read on the normal path, so any call here posts
     * true.
     */
    @Override
    public void onLoginSuccess(String queryParams, boolean loginSuccess) {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "1")) {
            __surgeon_dispatch.surgeon$dispatch("1", new Object[]{this, queryParams, loginSuccess});
        } else {
            postResult(true);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * onLoginStart, onHide and onLoading, like onFailure, have no normal-path behaviour and act
     * only when the hook supports their index.
     */
    @Override
    public void onLoginStart() {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "5")) {
            __surgeon_dispatch.surgeon$dispatch("5", new Object[]{this});
        }
    }

    /**
     * Without instrumentation nothing is posted, so a failed login produces neither a true nor a
     * false outcome.
     */
    @Override
    public void onFailure(String errorMessage) {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "4")) {
            __surgeon_dispatch.surgeon$dispatch("4", new Object[]{this, errorMessage});
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "6")) {
            __surgeon_dispatch.surgeon$dispatch("6", new Object[]{this});
        }
    }

    @Override
    public void onLoading() {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "7")) {
            __surgeon_dispatch.surgeon$dispatch("7", new Object[]{this});
        }
    }

    @Override
    public void onDismiss() {
    }
}

/*
 * Process-wide singleton that checks whether the APK described by the current params has been
 * installed. On success it records stats and shows a toast that can launch the app. setParams
 * resets the watcher and leaves it stopped, so setRunning(true) must follow before
 * checkInstallResult does anything. Each check either stops the watcher (the app is installed, or
 * there were too many attempts) or may schedule a delayed follow-up task.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStat;
import com.alrivik.feature.externalcontinuation.model.ExternalContinuationCmsManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import spm.ParamBuilder;
import stat.StatEvent;
import externalutil.ExternalLog;
import device.packages.PackageInfoUtils;
import app.keyboard.AppContext;
import appcontext.AppContextHolder;
import com.alrivik.ui.resource.ResourceUtil;

public class InstallWatcher {

    /**
     * Gate for checkInstallResult; cleared when the app is found or after the retry limit.
     */
    private volatile boolean running;
    /**
     * Counts only calls made with install true; reset by setParams.
     */
    private int retryCount = 0;
    private ExternalContinuationParams params;

    private InstallWatcher() {
    }

    static final class InstanceHolder {
        private static final InstallWatcher instance = new InstallWatcher();

        static InstallWatcher get() {
            return InstallWatcher.InstanceHolder.instance;
        }
    }

    public static InstallWatcher getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Trace: after setParams and setRunning(true), a call with install true makes retryCount 1. If
     * the package is absent and start is 0, an InstallCheckTask with start 1 is posted after 1000
     * ms. Posts happen only while retryCount is exactly 1 and start is at most 2, and a third call
     * with install true (retryCount 3) stops the watcher.
     */
    public void checkInstallResult(final int start, boolean install) {
        if (!running) {
            return;
        }
        if (params == null || params.getAppInfo() == null) {
            return;
        }
        if (install) {
            retryCount++;
        }
        if (retryCount > 2) {
            running = false;
            return;
        }
        if (PackageInfoUtils.isPackageInstalled(params.getAppInfo().packageName)) {
            running = false;
            toastInstallSuccess();
            return;
        }
        if (retryCount == 1 && start + 1 < 4) {
            ThreadManager.postDelayed(new InstallCheckTask(this, start + 1), 1000L);
        }
    }

    /**
     * The stat event is sent whenever app info exists, but the toast and statInstallSuccess also
     * need a non-empty package name.
     */
    private void toastInstallSuccess() {
        if (params == null || params.getAppInfo() == null) {
            return;
        }
        Map<String, String> pair = ExternalContinuationStat.buildStatParams(params);
        pair.put("ev_ct", "file_middle");
        StatAgent.onEvent(19999, StatEvent.create("", "external_apk_install_success", ParamBuilder.build("midpage", "0", "0")), pair);
        if (!TextUtils.isEmpty(params.getAppInfo().packageName)) {
            final Intent launchIntent = AppContext.getPackageManager().getLaunchIntentForPackage(params.getAppInfo().packageName);
            // Launching is offered only when the package manager returns a launch intent and at
            // least one activity resolves for it; otherwise a plain toast is shown.
            boolean canLaunch = launchIntent != null && !AppContext.getPackageManager().queryIntentActivities(launchIntent, 0).isEmpty();
            if (canLaunch){
                View.OnClickListener onClickListener = v -> {
                    try {
                        AppContextHolder.getApplicationContext().startActivity(launchIntent);
                        ExternalContinuationStat.statOpenFailure(params, ExternalContinuationCmsManager.getInstance().getToastButtonAfterInstall());
                    }catch (Exception e){
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.external_file_apk_open_failure), Toast.LENGTH_SHORT);
                    }
                };
                ToastManager.getInstance().showClickableToast(ExternalContinuationCmsManager.getInstance().getToastAfterInstall(), ExternalContinuationCmsManager.getInstance().getToastButtonAfterInstall(), 1, onClickListener);
            }else {
                ToastManager.getInstance().showToast(ExternalContinuationCmsManager.getInstance().getToastAfterInstall(), 1);
            }
            ExternalLog.log("toastInstallSuccess,enable open btn:" + canLaunch);
            ExternalContinuationStat.statInstallSuccess(params, ExternalContinuationCmsManager.getInstance().getToastButtonAfterInstall());
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setParams(ExternalContinuationParams params) {
        this.params = params;
        this.running = false;
        this.retryCount = 0;
    }


    public void setRunning(boolean running) {
        this.running = running;
    }
}

/*
 * Handles the guide popup's set-default choice. It marks the shared flag as handled, shows a test
 * toast, and reports a popup click with action "set" and a source type derived from the intent. It
 * then hands the intent, target name, title, url and both callbacks to launchSystemChooser.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Intent;

class DefaultOpenInterceptHelper$13 implements Runnable {
    /**
     * One-element array, so the write in run is visible to every holder of the same array.
     */
    final /* synthetic */ boolean[] handled;
    final /* synthetic */ Activity activity;
    final /* synthetic */ DefaultOpenFileType statContext;
    final /* synthetic */ Intent intent;
    final /* synthetic */ String targetName;
    final /* synthetic */ String targetTitle;
    final /* synthetic */ String targetUrl;
    final /* synthetic */ Runnable onSetDefault;
    final /* synthetic */ Runnable onCancel;

    DefaultOpenInterceptHelper$13(
            final boolean[] handledFlag,
            String message,
            Activity activity,
            DefaultOpenFileType fileType,
            Intent intent,
            String name,
            String title,
            String url,
            Runnable setDefaultTask,
            Runnable cancelTask) {
        this.handled = handledFlag;
        this.activity = activity;
        this.statContext = fileType;
        this.intent = intent;
        this.targetName = name;
        this.targetTitle = title;
        this.targetUrl = url;
        this.onSetDefault = setDefaultTask;
        this.onCancel = cancelTask;
    }

    @Override
    public void run() {
        // The flag is set before any other step, so it is already set if a later call throws.
        this.handled[0] = true;
        DefaultOpenInterceptHelper.showTestToast(this.activity, "测试提示：点击去设置，开始唤起系统打开方式");
        final int sourceType = DefaultOpenInterceptHelper.getSourceType(this.intent);
        DefaultOpenStatHelper.reportPopClick(this.statContext, sourceType, "set");
        final Runnable onSetDefault = this.onSetDefault;
        final Runnable onCancel = this.onCancel;
        // onSetDefault and onCancel are only forwarded here. Whether and when they run is up to
        // launchSystemChooser.
        DefaultOpenInterceptHelper.launchSystemChooser(this.activity, this.intent, targetName, this.targetTitle, this.targetUrl, onSetDefault, onCancel);
    }
}

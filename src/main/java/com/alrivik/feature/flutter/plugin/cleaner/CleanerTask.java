/*
 * Runs one cleaning pass for a Flutter method call. CleanManager.clean works on the given expanded
 * data with the application context and returns a size, and that size is sent back on the Flutter
 * result through CleanerCallHandler$1.
 */
package com.alrivik.feature.flutter.plugin.cleaner;

import com.alrivik.feature.cleaner.CleanManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import appcontext.AppContextHolder;

import cleanerplugin.CleanerCallHandler;

public final class CleanerTask implements Runnable {
    public final CleanerCallHandler handler;
    public final CleanerExpandedData expandedData;
    public final MethodChannel.Result result;

    public CleanerTask(CleanerCallHandler cleanerCallHandler, CleanerExpandedData cleanerExpandedData, MethodChannel.Result result) {
        this.handler = cleanerCallHandler;
        this.expandedData = cleanerExpandedData;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long cleanedSize;
        CleanerCallHandler cleanerCallHandler = this.handler;
        // clean runs synchronously on whatever thread executes this task. The reply is queued only
        // after it returns, and it is delivered 1000 ms later.
        cleanedSize = CleanManager.getInstance().clean(this.expandedData, AppContextHolder.getContext());
        // Reply on the main thread after a short delay.
        ThreadManager.postDelayed(2, new CleanerCallHandler$1(cleanerCallHandler, this.result, cleanedSize), 1000L);
    }
}

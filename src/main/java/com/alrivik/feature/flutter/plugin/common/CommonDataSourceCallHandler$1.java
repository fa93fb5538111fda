/*
 * The listener that the cloud_alvania_download request passes to
 * CloudDownloadServiceManager.runWhenBound. It keeps that call's values map and result. When the
 * service is ready, it moves the download-manager queries to a worker thread.
 */
package com.alrivik.feature.flutter.plugin.common;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

class CommonDataSourceCallHandler$1 implements CloudDownloadServiceManager.ServiceReadyListener {
    final MethodChannel.Result val$result;
    final Map val$values;

    CommonDataSourceCallHandler$1(final CommonDataSourceCallHandler handler, final Map values, final MethodChannel.Result result) {
        this.val$values = values;
        this.val$result = result;
    }

    @Override // com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager.ServiceReadyListener
    public void onServiceReady(final IFileDownloadManager manager2) {
        // The manager is handed on without being queried here, so the thread that delivers the
        // callback is not held by the queries.
        ThreadManager.execute(new CommonDataSourceCallHandler$1$1(this, manager2));
    }
}

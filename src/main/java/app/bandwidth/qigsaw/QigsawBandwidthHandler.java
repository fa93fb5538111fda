/*
 * Turns lists of split-module download requests into one QIGSAW-typed bundle item and passes it to
 * the inherited interception methods. downloadModules reports the item as intercepted, and
 * installModules intercepts it with a completion callback. Each request becomes one download item
 * through buildDownloadItem. release later takes a module's item back by name and fires its stored
 * callback with true.
 */
package app.bandwidth.qigsaw;

import android.webkit.ValueCallback;

import app.bandwidth2.BundleItemFactory;

import app.bundle2.BundleInterceptor;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.uc.sanixa.bandwidth.BandwidthWorkerImpl;
import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.model.BundleItem;
import com.alrivik.feature.bandwidth.ResourceType;

import java.util.ArrayList;
import java.util.List;

import logging.StatLogger;

public class QigsawBandwidthHandler extends BundleInterceptor {
    /**
     * Copies the request's URL, MD5, version, file name, module name and size into the builder,
     * along with the resource type's value (passed twice) and fixed empty-string, zero and null
     * values; the built item takes nothing else from the request.
     */
    private static DownloadItem buildDownloadItem(DownloadRequest downloadRequest, ResourceType resourceType) {
        DownloadItem.b_2 builder = new DownloadItem.b_2();
        builder.B(downloadRequest.getUrl());
        builder.q(resourceType.getValue());
        builder.u(downloadRequest.getFileMD5());
        builder.C(downloadRequest.getVersion());
        builder.t(downloadRequest.getFileName());
        builder.v(downloadRequest.getModuleName());
        builder.y("");
        builder.z(0);
        builder.r(0);
        builder.o(resourceType.getValue());
        builder.A(downloadRequest.getSize());
        builder.s(null);
        return builder.p();
    }

    @Override
    public String getBizTypeKey() {
        // The key is the lower-cased QIGSAW value, while getBizType returns the same value
        // unchanged.
        return ResourceType.QIGSAW.getValue().toLowerCase();
    }

    @Override
    public String getBizType() {
        return ResourceType.QIGSAW.getValue();
    }

    @Override
    public boolean release( String moduleName) {
        // Lookup is by module name under the QIGSAW type value, and a module with no pending item
        // yields false.
        BundleItem item = takeItem( moduleName,  ResourceType.QIGSAW.getValue());
        if (item == null) {
            return false;
        }
        // An item without a callback still counts as released and returns true; only the log line
        // and the notification are skipped.
        if (item.getCallback() != null) {
            StatLogger.log("[releaseModule] %s bizType:%s", item.getPackageName(), item.getBizType());
            item.getCallback().onReceiveValue(true);
        }
        return true;
    }

    @Override
    public boolean isWorkerReady() {
        return true;
    }

    public void downloadModules(List<DownloadRequest> qigsawQigsawDownloadRequests, boolean reportSuccess, long start, int processId) {
        // A null or empty list returns quietly, so nothing is reported for it.
        if (qigsawQigsawDownloadRequests == null || qigsawQigsawDownloadRequests.size() == 0) {
            return;
        }
        ArrayList<DownloadItem> toInstallItems = new ArrayList<>(qigsawQigsawDownloadRequests.size());
        for (DownloadRequest downloadRequest : qigsawQigsawDownloadRequests) {
            toInstallItems.add(buildDownloadItem(downloadRequest, ResourceType.QIGSAW));
        }
        BundleItem item = BundleItemFactory.create(toInstallItems, ResourceType.QIGSAW);
        // Reports the interception with the NO_ERROR code and the caller's start time; here the
        // item goes only to reportIntercept, not to intercept.
        reportIntercept(processId, BandwidthWorkerImpl.ErrorType.NO_ERROR.getErrorCode(), start, item, null, reportSuccess);
    }

    public void installModules(List<DownloadRequest> qigsawQigsawDownloadRequests, long arg, ValueCallback<Boolean> valueCallback) {
        if (qigsawQigsawDownloadRequests == null || qigsawQigsawDownloadRequests.size() == 0) {
            // An empty request list counts as an immediate success, so valueCallback must not be
            // null here or this line throws.
            valueCallback.onReceiveValue(true);
            return;
        }
        ArrayList<DownloadItem> toInstallItems = new ArrayList<>(qigsawQigsawDownloadRequests.size());
        for (DownloadRequest downloadRequest : qigsawQigsawDownloadRequests) {
            toInstallItems.add(buildDownloadItem(downloadRequest, ResourceType.QIGSAW));
        }
        BundleItem item = BundleItemFactory.create(toInstallItems, ResourceType.QIGSAW);
        // The callback is passed on with the combined item rather than called here; for a
        // non-empty list this method never calls it itself.
        intercept(item, arg, valueCallback);
    }
}

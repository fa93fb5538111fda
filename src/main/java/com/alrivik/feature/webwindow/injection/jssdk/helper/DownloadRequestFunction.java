/*
 * Starts the network download for one URL inside concatMap, returning the observable that
 * RxDownloadHelper builds; the flag selects the rename-aware call, otherwise the plain one.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.base.rxjava.RxDownloadHelper;

import java.util.Map;

public final class DownloadRequestFunction implements io.reactivex.functions.Function {
    public final boolean useAltDownload;
    /**
     * Only policy 1 becomes true for downloadWithRename; it carries the page's rename value, and
     * loadOrDownloadImage always passes 1.
     */
    public final int policy;
    public final String saveDir;
    public final String fileName;
    /**
     * saveRemoteFile passes the cloud-drive cookie here, or null when none was looked up.
     */
    public final String extraParam;
    public final Map headers;

    public DownloadRequestFunction(boolean useAltDownload, int policy, String saveDir, String fileName, String extraParam, Map headers) {
        this.useAltDownload = useAltDownload;
        this.policy = policy;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.extraParam = extraParam;
        this.headers = headers;
    }

    @Override
    public final Object apply(Object o) {
        String url = (String) o;
        boolean useAltDownload = this.useAltDownload;
        String saveDir = this.saveDir;
        String fileName = this.fileName;
        String extraParam = this.extraParam;
        Map headers = this.headers;
        return useAltDownload
                ? RxDownloadHelper.downloadWithRename(policy == 1, url, saveDir, fileName, extraParam, headers)
                : RxDownloadHelper.download(url, saveDir, fileName, extraParam, headers);
    }
}

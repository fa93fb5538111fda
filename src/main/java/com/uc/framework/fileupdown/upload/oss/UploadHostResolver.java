/*
 * Works out which host a part upload should go to. The saved host, or else the URL's host, is
 * stored on the record. A race host from the task's listener may then override it. The URL is
 * rewritten when that race host differs from the host inside the URL. ResolveResult carries the
 * final URL, the original host, the listener's host and whether the URL was rewritten.
 */
package com.uc.framework.fileupdown.upload.oss;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uploadcore.UploadListener;

class UploadHostResolver {

    /**
     * 解析上传域名：URI.create 解析 host → setUploadHost → listener 覆盖 → 替换 URL 中的 host。
     *
     * @param uri      分片信息里的 upload_url
     * @param host     记录中已保存的上传 host，为空时取 url 中的 host
     */
    static ResolveResult resolveUploadHost(OssUploadTask task, String uri, String host) {
        // URI.create throws IllegalArgumentException on a malformed upload_url, and getHost
        // returns null when the URL has no host part.
        String hostFromUrl = URI.create(uri).getHost();

        if (TextUtils.isEmpty(host)) {
            host = hostFromUrl;
        }

        if (!TextUtils.isEmpty(host)) {
            task.mRecord.setUploadHost(host);
        }

        UploadListener listener = task.mListener;
        FileUploadRecord record = task.mRecord;
        String callbackHost = listener != null ? listener.getRaceHost(record) : null;

        if (callbackHost != null && !callbackHost.isEmpty()) {
            // The record's host is replaced, and the switch reported through recordRaceInfo, only
            // when a known host differs from the race host; with no host at all the race host is
            // not stored here.
            if (!TextUtils.isEmpty(host) && !callbackHost.equals(host)) {
                record.setUploadHost(callbackHost);
                UploadListener changeListener = task.mListener;
                if (changeListener != null) {
                    changeListener.recordRaceInfo(record, host, callbackHost);
                }
            }
            // Example: host A in the URL and race host B give the same URL with its first A
            // replaced by B and hostChanged true; quoting keeps dots and dollar signs literal.
            if (!TextUtils.isEmpty(hostFromUrl) && !callbackHost.equals(hostFromUrl)) {
                return new ResolveResult(uri.replaceFirst(Pattern.quote(hostFromUrl), Matcher.quoteReplacement(callbackHost)), hostFromUrl, callbackHost, true);
            }
            // When the race host equals the URL's host the URL is kept, and host is the saved
            // host, which may differ from the URL's.
            return new ResolveResult(uri, host, callbackHost, false);
        }
        return new ResolveResult(uri, host, callbackHost, false);
    }

    static final class ResolveResult {
        final String url;
        final String host;
        final String resolvedHost;
        final boolean hostChanged;

        ResolveResult(String url, String host, String resolvedHost, boolean hostChanged) {
            this.url = url;
            this.host = host;
            this.resolvedHost = resolvedHost;
            this.hostChanged = hostChanged;
        }
    }
}

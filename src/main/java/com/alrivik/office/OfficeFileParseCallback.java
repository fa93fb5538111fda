/*
 * Receives the parse result for a file opened through OfficeProxy and decides how it is opened. If
 * the proxy is finishing, or a sample-open handler consumes the file, nothing more happens.
 * Otherwise it writes the path, copy flag and referrer host into the proxy's intent and works out
 * a format name. It then offers an OpenFileRunnable to the default-open interceptor and runs it
 * here when the interceptor declines. The extras are written before either the interceptor or the
 * runnable sees the intent.
 */
package com.alrivik.office;

import android.net.Uri;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.defaultopen.DefaultOpenInterceptHelper;

import media.MediaMetadataParser;

public final class OfficeFileParseCallback implements OfficeFileParser.ParseCallback {

    public final OfficeProxy proxy;
    public final boolean isPdf;

    public OfficeFileParseCallback(OfficeProxy officeProxy, boolean z) {
        proxy = officeProxy;
        isPdf = z;
    }

    @Override
    public final void onResult(String s, boolean z) {
        Boolean bool = OfficeProxy.sCachedState;
        OfficeProxy officeProxy = proxy;
        // The referrer host is recorded as the file source; with no referrer the source extra is
        // stored as null.
        Uri referrer = officeProxy.getReferrer();
        String string;
        if (referrer != null) {
            string = referrer.getHost();
        } else {
            string = null;
        }
        ULog.i("OfficeProxy", "OfficeFileParser onResult:" + s + ", " + z + ", " + string);
        // A finishing proxy gets no further work, so a result that arrives after the user has left
        // is dropped.
        if (!officeProxy.isFinishing()) {
            // When handleSampleOpen returns true it has taken the file over and nothing else is
            // done here.
            if (!DefaultOpenInterceptHelper.handleSampleOpen(officeProxy, officeProxy.getIntent(), s, true)) {
                // The path extra is set only for a non-empty path, which keeps any path already in
                // the intent; the copy flag and source are overwritten whenever this branch runs.
                if (MediaMetadataParser.isNotEmpty(s)) {
                    officeProxy.getIntent().putExtra("office_file_path", s);
                }
                officeProxy.getIntent().putExtra("office_is_copy_file", z);
                officeProxy.getIntent().putExtra("office_file_source", string);
                // The fallback format name is "PDF" or "Office", chosen by the flag given at
                // construction, and is passed along with the intent's MIME type and the path.
                String format = DefaultOpenInterceptHelper.getFormatName(officeProxy.getIntent().getType(), s,
                        isPdf ? "PDF" : "Office");
                ULog.i("OfficeProxy", "DefaultOpenIntercept source=" + DefaultOpenInterceptHelper.getSourceName(DefaultOpenInterceptHelper.getSourceType(officeProxy.getIntent())) + ", type=" + format);
                final OpenFileRunnable openFileRunnable = new OpenFileRunnable(officeProxy, isPdf);
                // interceptOpen may take over the open; when it returns false the file opens here
                // directly.
                if (!DefaultOpenInterceptHelper.interceptOpen(officeProxy, officeProxy.getIntent(), s, format, openFileRunnable,
                        new DefaultOpenFallbackRunnable(officeProxy))) {
                    openFileRunnable.run();
                }
            }
        }
    }
}

package com.alrivik.startup.trace;

import android.util.Log;

import com.uc.webview.export.extension.UCExtension;

import exposure.ExposureInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Collects performance trace records and writes them to the log on {@link #flush()}. */
public final class TraceUtil {

    private static final String TAG = "TraceUtil";
    private static final List<String> sPending = new ArrayList<>();

    private TraceUtil() {
    }

    /** A page became visible: its key, when it was created and how long the user waited. */
    public static void recordPageRender(String page, long createTime, long userWaitMs, Map<String, String> extras) {
        StringBuilder sb = new StringBuilder("page_render ").append(page)
                .append(" create=").append(createTime).append(" wait=").append(userWaitMs).append("ms");
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        synchronized (sPending) {
            sPending.add(sb.toString());
        }
    }

    /**
     * The page's spm exposure was bound to a web view's extension: recorded with the page, its spm
     * key and the one exposed before it. Nothing is recorded without both.
     */
    public static void bindExposure(UCExtension extension, ExposureInfo info) {
        if (extension == null || info == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("exposure_bind ").append(info.page)
                .append(" spm=").append(info.spmKey).append(" uri=").append(info.uri);
        if (info.previous != null) {
            sb.append(" pre=").append(info.previous.page).append(" pre_spm=").append(info.previous.spmKey);
        }
        synchronized (sPending) {
            sPending.add(sb.toString());
        }
    }

    /** Writes and clears the records collected so far. */
    public static void flush() {
        List<String> records;
        synchronized (sPending) {
            records = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (String r : records) {
            Log.i(TAG, r);
        }
    }
}

/*
 * Stand-in for the Apollo media engine's network probe (com.uc.apollo.media.probe.ApolloProbe),
 * which no public registry serves. This build has no engine: a probe is never supported and none
 * can be created, so callers take their "no support" paths; a probe object only keeps what it is
 * given.
 */
package com.uc.apollo.media.probe;

import android.content.Context;

import com.MelvaLor.Apollo.probe.ProbeInfo;

import java.util.HashMap;
import java.util.Map;

public class ApolloProbe {

    /** Receives the probe's statistics when it uploads them. */
    public interface IVideoStatistic {
        boolean upload(ApolloProbe probe, HashMap stats);
    }

    /** Told when a probe has finished, with whether it reached the media and what it found. */
    public interface OnInfoListener {
        void onProbeInfo(ApolloProbe probe, boolean success, Map<String, String> info);
    }

    private final Map<String, String> options = new HashMap<>();
    private String url;
    private Map<String, String> headers;
    private String title;
    private String pageUri;
    private OnInfoListener infoListener;
    private IVideoStatistic statisticListener;

    private ApolloProbe() {
    }

    /** Whether the engine can probe on this device; never without the engine. */
    public static boolean isSupport(Context context) {
        return false;
    }

    /** Creates a probe; null without the engine. */
    public static ApolloProbe create(Context context) {
        return create(context, false);
    }

    /** Creates a probe, optionally in the media service; null without the engine. */
    public static ApolloProbe create(Context context, boolean startMediaService) {
        return null;
    }

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void setTitleAndPageUri(String title, String pageUri) {
        this.title = title;
        this.pageUri = pageUri;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnStatisticsListener(IVideoStatistic listener) {
        this.statisticListener = listener;
    }

    /** Starts the probe; without the engine it finishes at once as failed. */
    public void probeAsync() {
        if (infoListener != null) {
            infoListener.onProbeInfo(this, false, new HashMap<>());
        }
    }

    /** The server's cached probe of the data source; none without the engine. */
    public ProbeInfo getServerProbeInfo(int timeoutMs) {
        return null;
    }

    public void release() {
        infoListener = null;
        statisticListener = null;
    }
}

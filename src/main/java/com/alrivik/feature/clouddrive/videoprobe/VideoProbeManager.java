package com.alrivik.feature.clouddrive.videoprobe;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ProbeInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The probe side of saving web videos to the cloud drive: whether probing on save is on, probes
 * of saved resources (handed to {@link VideoProbeNetworkManager}) and the probe records of failed
 * saves. The tree names no remote key for the switch, so probing on save stays off until set.
 */
public final class VideoProbeManager {
    private static final int MAX_RECORDS = 50;

    private static final VideoProbeManager INSTANCE = new VideoProbeManager();

    private volatile boolean enabled;
    private final Map<String, ProbeInfo> records = new LinkedHashMap<String, ProbeInfo>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ProbeInfo> eldest) {
            return size() > MAX_RECORDS;
        }
    };

    private VideoProbeManager() {
    }

    public static VideoProbeManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Probes a resource that was saved (or is being saved): the page it came from is the referer,
     * the scene and expire state are recorded on the probe.
     */
    public void reportSaveTo(String url, String referer, String taskId, String scene, boolean checkServerProbe,
                             String expireState, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoProbeNetworkManager.getInstance().probeVideo(url, null, referer, scene, checkServerProbe, expireState, headers);
    }

    /** Keeps the latest probe record of each url (the most recent {@value #MAX_RECORDS}). */
    public void recordProbe(ProbeInfo probeInfo) {
        if (probeInfo == null || TextUtils.isEmpty(probeInfo.getUrl())) {
            return;
        }
        synchronized (records) {
            records.remove(probeInfo.getUrl());
            records.put(probeInfo.getUrl(), probeInfo);
        }
    }

    public ProbeInfo getProbeRecord(String url) {
        synchronized (records) {
            return records.get(url);
        }
    }
}

package com.alrivik.feature.video.vps;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.video.vps.error.VpsError;

import vps.EpisodesCallback;
import vps.VpsSourceCallback;

/**
 * Asks the video parse service (VPS) for the play urls of a video page and for the episodes of a
 * series; answers arrive on the main thread.
 *
 * <p>Stand-in: this build makes no network calls, so the service is never reached and every
 * request is answered with {@link VpsError#VPS_REQUEST_NETWORK_UN_CONNECT_ERROR}.
 */
public final class VpsClient {

    private static final VpsClient INSTANCE = new VpsClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VpsClient() {
    }

    public static VpsClient getInstance() {
        return INSTANCE;
    }

    /** The play urls of the video of {@code pageUrl}. */
    public void requestPlaySource(String pageUrl, final VpsSourceCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR);
            }
        });
    }

    /** The episode lists of the series of {@code pageUrl}. */
    public void requestEpisodes(String pageUrl, final EpisodesCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(VpsError.VPS_REQUEST_NETWORK_UN_CONNECT_ERROR);
            }
        });
    }
}

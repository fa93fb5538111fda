/*
 * Stand-in for the Apollo media engine's metadata loader (com.uc.apollo.media.ApolloMetaDataLoader),
 * which no public registry serves. This build has no engine: the loader reads the tracks of the
 * media at the URL with the platform's MediaExtractor on a thread of its own (the mime type as
 * codec name, profile and level where the format gives them) and reports once, on the looper it
 * was created with: SUCCEEDED with the tracks, FAILED when the media can't be read, TIMEOUT when
 * the read takes longer than the time it was given. The engine's options are not read.
 */
package com.uc.apollo.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.MelvaLor.Apollo.ApolloMetaData;

import java.util.HashMap;
import java.util.Map;

public final class ApolloMetaDataLoader {

    public enum Result {
        SUCCEEDED,
        FAILED,
        TIMEOUT
    }

    /** Told once, on the loader's looper, how the load ended. */
    public interface ApolloMetaDataCallback {
        void onLoadApolloMetaData(ApolloMetaDataLoader loader, Result result, ApolloMetaData metaData);
    }

    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final Handler handler;
    private final int timeoutMs;
    private final ApolloMetaDataCallback callback;
    private volatile boolean finished;

    private ApolloMetaDataLoader(String url, Map<?, ?> headers, Looper looper, int timeoutMs,
            ApolloMetaDataCallback callback) {
        this.url = url;
        if (headers != null) {
            for (Map.Entry<?, ?> e : headers.entrySet()) {
                this.headers.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        this.handler = new Handler(looper);
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    /** Returns null when there is nothing to load, no looper to report on or no one to tell. */
    public static ApolloMetaDataLoader create(String url, Map headers, Map options, Looper looper,
            int timeoutMs, ApolloMetaDataCallback callback) {
        if (url == null || url.isEmpty() || looper == null || callback == null) {
            return null;
        }
        return new ApolloMetaDataLoader(url, headers, looper, timeoutMs, callback);
    }

    public void load() {
        if (timeoutMs > 0) {
            handler.postDelayed(() -> finish(Result.TIMEOUT, null), timeoutMs);
        }
        Thread reader = new Thread(this::read, "apollo-metadata");
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops the loader: a load still running reports nothing. */
    public void release() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void read() {
        MediaExtractor extractor = new MediaExtractor();
        ApolloMetaData metaData = null;
        try {
            extractor.setDataSource(url, headers);
            metaData = new ApolloMetaData();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                ApolloMetaData.TrackInfo track = new ApolloMetaData.TrackInfo();
                track.index = i;
                track.audio = mime != null && mime.startsWith("audio/");
                track.video = mime != null && mime.startsWith("video/");
                track.codecName = mime;
                if (format.containsKey(MediaFormat.KEY_PROFILE)) {
                    track.codecProfile = String.valueOf(format.getInteger(MediaFormat.KEY_PROFILE));
                }
                if (format.containsKey(MediaFormat.KEY_LEVEL)) {
                    track.codecLevel = String.valueOf(format.getInteger(MediaFormat.KEY_LEVEL));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    metaData.durationMs = Math.max(metaData.durationMs,
                            format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
                metaData.trackList.add(track);
            }
        } catch (Exception e) {
            metaData = null;
        } finally {
            extractor.release();
        }
        final ApolloMetaData result = metaData;
        handler.post(() -> finish(result != null ? Result.SUCCEEDED : Result.FAILED, result));
    }

    private void finish(Result result, ApolloMetaData metaData) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        callback.onLoadApolloMetaData(this, result, metaData);
    }
}

/*
 * Builds Media3 ExoPlayer objects: a player builder from a context, and media sources for one
 * media item from a data source factory. createUriMediaSource picks an HLS source when the caller
 * flags the URL as HLS and a progressive one otherwise, both with the given load error policy.
 * createProgressiveMediaSource sets no policy, so the library default applies.
 */
package com.uc.apollo.media.impl;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

final class ExoPlaybackComponents {

    private ExoPlaybackComponents() {}

    static ExoPlayer.Builder createPlayerBuilder(Context context) {
        return new ExoPlayer.Builder(context);
    }

    static MediaSource createProgressiveMediaSource(DataSource.Factory dataSourceFactory, MediaItem mediaItem) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
    }

    static MediaSource createUriMediaSource(DataSource.Factory dataSourceFactory,
                                            MediaItem mediaItem,
                                            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
                                            boolean isHlsUrl) {
        if (isHlsUrl) {
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .createMediaSource(mediaItem);
        } else {
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                    .createMediaSource(mediaItem);
        }
    }

    /**
     * Returns true on every call; the result depends on no device or input.
     */
    static boolean isSupportFormatFallback() {
        return true;
    }

}

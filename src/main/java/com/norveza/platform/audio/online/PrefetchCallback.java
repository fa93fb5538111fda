/*
 * Clears the owning AudioPrefetcher's loading flag when its speech-data request finishes, on
 * success and failure alike. This lets prefetch reset its prefetched flag once playback is far
 * from the chapter end again; the result body is not read.
 */
package com.norveza.platform.audio.online;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import app.network.ResultCallback;

class PrefetchCallback extends ResultCallback<Object> {
    final AudioPrefetcher prefetcher;

    PrefetchCallback(AudioPrefetcher prefetcher) {
        this.prefetcher = prefetcher;
    }

    @Override
    public void onSuccess(@NonNull HttpResult<Object> result) {
        prefetcher.loading = false;
    }

    @Override
    public void onFailure(@NonNull HttpException e) {
        prefetcher.loading = false;
    }
}

/*
 * Receives the result of the next-podcast request scheduled by
 * PodcastPlayerDataProvider.onAutoPlayChanged: a null request means nothing is available and runs
 * onNoPodcastAvailable, and any other request is played through playByCommand.
 */
package com.norveza.platform.audio.podcast;

import listener.ResultListener;

import podcast.model.PodcastRequest;

class ProviderCallback implements ResultListener {

    final PodcastPlayerDataProvider provider;

    ProviderCallback(PodcastPlayerDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onComplete(PodcastRequest podcastRequest) {
        PodcastPlayerDataProvider provider = this.provider;
        if (podcastRequest == null) {
            provider.onNoPodcastAvailable();
        } else {
            provider.playByCommand(podcastRequest);
        }
    }
}

/*
 * Adapter from the VPS episodes callback to EpisodeManager.notifyEpisodes that binds the page url
 * and the caller's list callback; an error is passed on as a null list, which notifyEpisodes
 * reports as a failure without caching anything.
 */
package app.video.episodes;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

import vps.EpisodesCallback;

class VpsEpisodesCallback implements EpisodesCallback {

    final EpisodeManager episodeManager;
    final String url;
    final EpisodesListCallback episodesCallback;

    VpsEpisodesCallback(EpisodeManager em, String url, EpisodesListCallback episodesCallback) {
        this.episodeManager = em;
        this.url = url;
        this.episodesCallback = episodesCallback;
    }

    @Override
    public void onError(VpsError vpsError) {
        EpisodeManager.notifyEpisodes(episodeManager, url, null, episodesCallback);
    }

    @Override
    public void onEpisodesLoaded(@NonNull List<EpisodesInfo> episodes) {
        EpisodeManager.notifyEpisodes(episodeManager, url, episodes, episodesCallback);
    }

}

/*
 * Runnable that asks the VPS client for the play sources of one episode's page url and hands the
 * answer to a VpsPlayUrlCallback, which relays success or failure to the caller's PlayUrlCallback;
 * EpisodeManager.playEpisode posts it for VPS-sourced episode lists.
 */
package app.video.episodes;

import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;

public final class EpisodeLoadTask implements Runnable {
    public final EpisodeManager episodeManager;
    public final EpisodesItemInfo episodeItem;
    public final PlayUrlCallback playUrlCallback;

    public EpisodeLoadTask(EpisodeManager em, EpisodesItemInfo item, PlayUrlCallback callback) {
        this.episodeManager = em;
        this.episodeItem = item;
        this.playUrlCallback = callback;
    }

    @Override
    public final void run() {
        EpisodeManager episodeManager = this.episodeManager;
        EpisodesItemInfo episodeItem = this.episodeItem;
        VpsClient client = VpsClient.getInstance();
        String str = episodeItem.url;
        client.requestPlaySource(str, new VpsPlayUrlCallback(episodeManager, playUrlCallback, episodeItem));
    }
}

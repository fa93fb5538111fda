/*
 * Adapter that turns a VPS play-source answer for one episode into a PlayUrlCallback call posted
 * through ThreadManager, with the episode url as the reported page url.
 */
package app.video.episodes;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import weakref.CollectionUtils;

import vps.VpsSourceCallback;

class VpsPlayUrlCallback implements VpsSourceCallback {

    final PlayUrlCallback playUrlCallback;
    final EpisodesItemInfo episodeItem;

    VpsPlayUrlCallback(EpisodeManager em, PlayUrlCallback playUrlCallback, EpisodesItemInfo episodeItem) {
        this.playUrlCallback = playUrlCallback;
        this.episodeItem = episodeItem;
    }

    @Override
    public void onError(VpsError vpsError) {
        String url = episodeItem.url;
        PlayUrlCallback callback = playUrlCallback;
        if (callback != null) {
            ThreadManager.post(2, () -> callback.onPlayUrlResolved(false, url, null, null));
        }
    }

    @Override
    public void onSourceLoaded(String name, @NonNull ArrayList<String> urls) {
        // An empty source list is handled as an error, so the caller gets a failure with null url
        // and title.
        if (CollectionUtils.isEmpty(urls)) {
            onError(VpsError.VPS_EPISODES_LIST_SIZE_ZERO);
            return;
        }
        String url = episodeItem.url;
        // Only the first url is used, and the title joins the episode name and the source name, so
        // "EP3" with "HD" gives "EP3_HD".
        String playUrl = urls.get(0);
        String title = episodeItem.name + "_" + name;
        PlayUrlCallback callback = playUrlCallback;
        if (callback != null) {
            ThreadManager.post(2, () -> callback.onPlayUrlResolved(true, url, playUrl, title));
        }
    }

}

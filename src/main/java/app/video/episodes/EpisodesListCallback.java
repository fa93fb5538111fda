package app.video.episodes;

import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

/**
 * 剧集列表加载回调
 */
public interface EpisodesListCallback {
    /**
     * @param success        是否获取成功
     * @param currentPageUrl 当前页面的Url
     * @param episodesList   剧集列表
     */
    void onEpisodesLoaded(boolean success, String currentPageUrl, List<EpisodesInfo> episodesList);
}

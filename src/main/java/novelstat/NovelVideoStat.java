package novelstat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;

import java.util.HashMap;

/**
 * Stats of the novel videos of the video flow (data source 3): a video left for another page, and
 * the flow closed while a video was playing. Each carries the novel's ids, the episode and where
 * the player stood.
 */
public final class NovelVideoStat {

    static final String EVENT_LEAVE = "novel_video_leave";
    static final String EVENT_CONTAINER_DETACH = "novel_video_exit";

    public static final NovelVideoStat INSTANCE = new NovelVideoStat();

    private NovelVideoStat() {
    }

    private static HashMap<String, String> args(QkVFVideoPlayer player) {
        HashMap<String, String> params = new HashMap<>();
        QkVideoPlayArticle article = player.getArticle();
        if (article instanceof NovelVideoArticle) {
            NovelVideoArticle novel = (NovelVideoArticle) article;
            params.put("article_id", novel.getArticleId() == null ? "" : novel.getArticleId());
            params.put("book_id", novel.getBookId() == null ? "" : novel.getBookId());
            params.put("episode_no", String.valueOf(novel.getEpisodeNumber()));
        }
        params.put("position", String.valueOf(player.getCurrentPosition()));
        params.put("duration", String.valueOf(player.getDuration()));
        return params;
    }

    /** The video in the player was left for another page. */
    public void onLeave(QkVFVideoPlayer player) {
        if (player == null) {
            return;
        }
        StatAgent.onCustomEvent(EVENT_LEAVE, args(player));
    }

    /** The flow was closed while this player held its video. */
    public void onContainerDetach(QkVFVideoPlayer player) {
        if (player == null) {
            return;
        }
        StatAgent.onCustomEvent(EVENT_CONTAINER_DETACH, args(player));
    }
}

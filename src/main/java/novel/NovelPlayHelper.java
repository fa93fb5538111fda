package novel;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;

/**
 * Keeps where the novel videos of the video flow stand while they play: on start, pause and
 * completion the player's novel video article has its position saved in
 * {@link NovelProgressStore}. Other articles are left alone.
 */
public final class NovelPlayHelper {

    public static final NovelPlayHelper INSTANCE = new NovelPlayHelper();

    private NovelPlayHelper() {
    }

    private static void save(QkVFVideoPlayer player) {
        if (player == null) {
            return;
        }
        QkVideoPlayArticle article = player.getArticle();
        if (article instanceof NovelVideoArticle) {
            NovelProgressStore.INSTANCE.save((NovelVideoArticle) article);
        }
    }

    public void onStart(QkVFVideoPlayer player) {
        save(player);
    }

    public void onPause(QkVFVideoPlayer player) {
        save(player);
    }

    /** The flow resets the article to 0 before this, so a finished video starts over next time. */
    public void onComplete(QkVFVideoPlayer player) {
        save(player);
    }
}

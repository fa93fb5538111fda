package novel;

import android.text.TextUtils;

import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;

import fv2.KeyValueStore;

/**
 * Where each novel video of the video flow was left: the article's play position (ms), kept by
 * article id (or book id and episode when it has no id).
 */
public final class NovelProgressStore {

    private static final String KEY_PREFIX = "novel_video_progress_";

    public static final NovelProgressStore INSTANCE = new NovelProgressStore();

    private NovelProgressStore() {
    }

    private static String key(NovelVideoArticle article) {
        String id = article.getArticleId();
        if (TextUtils.isEmpty(id)) {
            id = article.getBookId() + "_" + article.getEpisodeNumber();
        }
        return KEY_PREFIX + id;
    }

    /** Keeps the article's current play position. */
    public void save(NovelVideoArticle article) {
        if (article == null) {
            return;
        }
        KeyValueStore.putInt(key(article), Math.max(article.currentSeek, 0));
    }
}

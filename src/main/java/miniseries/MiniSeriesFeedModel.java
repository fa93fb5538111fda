package miniseries;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import feedbase.BaseFeedModel;
import solvirex.article.SolviRexController;
import solvirex.article.SolviRexListener;

/**
 * The book store's mini-series video feed, opened on a pending series (feed id) and episode
 * (feed extra) when a link asked for one. The tree names no feed list service, so the feed holds
 * only the articles put into it (none at first), as the single-series provider does.
 */
public class MiniSeriesFeedModel extends BaseFeedModel implements SolviRexController {
    private final List<QkVideoPlayArticle> articles = new ArrayList<>();
    private String pendingFeedId = "";
    private String pendingFeedExtra = "";

    public void setPendingFeedId(String pendingFeedId) {
        this.pendingFeedId = pendingFeedId == null ? "" : pendingFeedId;
    }

    public void setPendingFeedExtra(String pendingFeedExtra) {
        this.pendingFeedExtra = pendingFeedExtra == null ? "" : pendingFeedExtra;
    }

    @Override
    public void loadMore(int count, @NonNull SolviRexListener listener) {
        listener.onArticlesLoaded(articles.size(), 0, articles);
    }

    @Override
    public void requestLoad(int count, @Nullable ValueCallback<Boolean> requestCallback,
                            @Nullable ValueCallback<Boolean> loadingFinishCallback) {
        if (requestCallback != null) {
            requestCallback.onReceiveValue(false);
        }
    }

    @Override
    public void addListener(@NonNull SolviRexListener listener) {
        listener.onArticlesLoaded(0, articles.size(), articles);
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @NonNull
    @Override
    public List<QkVideoPlayArticle> getArticles() {
        return articles;
    }

    /** The pending series, or null when the feed was not opened on one. */
    @Nullable
    @Override
    public String getCurrentId() {
        return pendingFeedId.isEmpty() ? null : pendingFeedId;
    }

    @Override
    public void requestLike(@NonNull QkVideoPlayArticle article, @Nullable ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue("");
        }
    }

    /** The feed's source, refresh type and pending series and episode. */
    @Nullable
    @Override
    public JSONObject getExtraInfo() {
        JSONObject extra = new JSONObject();
        try {
            extra.put("source", getFeedSource());
            extra.put("refresh_type", getRefreshType());
            extra.put("feed_id", pendingFeedId);
            extra.put("feed_extra", pendingFeedExtra);
        } catch (JSONException ignored) {
        }
        return extra;
    }
}

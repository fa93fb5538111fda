package novel;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;
import com.alrivik.feature.solvirex.model.search.ExchangeUrlPerformer;
import com.alrivik.feature.solvirex.model.search.QkVFRequestPerformerFactory;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cms.CmsConfig;
import entry.EntryDataProvider;
import pelnedor.PlayInfoCallback;
import pelnedor.VideoUrlCallback;
import solvirex.article.SolviRexController;
import solvirex.article.SolviRexListener;
import solvirex.page.SolviRexLog;

/**
 * The videos made from one novel for the video flow, opened with the book's id ("book_id" or
 * "bookId"), the episode to start on ("episode_no") and "entry". The tree names no novel video
 * service, so the flow holds only the episodes put into it (none at first); play urls about to
 * expire are exchanged as in the search flow.
 */
public class NovelDataProvider implements SolviRexController, EntryDataProvider {

    private final List<QkVideoPlayArticle> articles = new ArrayList<>();
    private final JSONObject params;
    private final String bookId;
    /** The episode the flow was opened on, 0 when none was given. */
    private final int startEpisode;
    private final String entry;

    public NovelDataProvider(JSONObject params) {
        this.params = params;
        String id = params != null ? params.optString("book_id") : "";
        bookId = TextUtils.isEmpty(id) && params != null ? params.optString("bookId") : id;
        startEpisode = params != null ? params.optInt("episode_no", params.optInt("episodeNo", 0)) : 0;
        entry = params != null ? params.optString("entry") : "";
        SolviRexLog.log("NovelDataProvider", "open novel:" + bookId + " episode:" + startEpisode + " entry:" + entry);
    }

    @Override
    public String getEntry() {
        return entry;
    }

    /** How many episodes are loaded. */
    public int getCount() {
        return articles.size();
    }

    /**
     * Asks for the given episode; the listener hears what was added (nothing while no episode
     * source is known) and whether the episode is now loaded is checked by episode number.
     */
    public void loadEpisode(int episode, @NonNull SolviRexListener listener) {
        for (QkVideoPlayArticle article : articles) {
            if (article instanceof NovelVideoArticle && ((NovelVideoArticle) article).getEpisodeNumber() == episode) {
                listener.onArticlesLoaded(articles.size(), 0, articles);
                return;
            }
        }
        listener.onRefresh();
    }

    @Override
    public void loadMore(int count, @NonNull SolviRexListener listener) {
        listener.onArticlesLoaded(articles.size(), 0, articles);
    }

    @Override
    public void requestLoad(int position, @Nullable ValueCallback<Boolean> requestCallback,
                            @Nullable ValueCallback<Boolean> loadingFinishCallback) {
        if (position >= 0 && position < articles.size()) {
            QkVideoPlayArticle article = articles.get(position);
            QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
            // A play url that expires within the next minute is exchanged before playing.
            if (playInfo != null && playInfo.expireDate > 0L
                    && playInfo.expireDate - System.currentTimeMillis() < 60000L
                    && !TextUtils.isEmpty(playInfo.umsId)) {
                ExchangeUrlPerformer request = newExchange(playInfo.umsId);
                if (request != null) {
                    if (requestCallback != null) {
                        requestCallback.onReceiveValue(true);
                    }
                    ValueCallback<MiniSeriesPlayUrlResponse> callback = new PlayInfoCallback(article, loadingFinishCallback);
                    ThreadManager.execute(() -> ExchangeUrlPerformer.requestExchangeUrl(request, callback));
                    return;
                }
            }
        }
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

    @Nullable
    @Override
    public String getCurrentId() {
        return bookId;
    }

    @Override
    public void requestLike(@NonNull QkVideoPlayArticle article, @Nullable ValueCallback<String> callback) {
        ExchangeUrlPerformer request = article.playInfo != null && !TextUtils.isEmpty(article.playInfo.umsId)
                ? newExchange(article.playInfo.umsId) : null;
        if (request == null) {
            if (callback != null) {
                callback.onReceiveValue("");
            }
            return;
        }
        ValueCallback<MiniSeriesPlayUrlResponse> exCallback = new VideoUrlCallback(callback);
        ThreadManager.execute(() -> ExchangeUrlPerformer.requestExchangeUrl(request, exCallback));
    }

    @Nullable
    @Override
    public JSONObject getExtraInfo() {
        return params;
    }

    @Nullable
    private static ExchangeUrlPerformer newExchange(String umsId) {
        String url = CmsConfig.getString("cms_qk_vf_exchange_video_url", "https://direct.example/api/page/getPlayUrlForClient");
        ExchangeUrlPerformer request = (ExchangeUrlPerformer) QkVFRequestPerformerFactory.create(
                QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.EXCHANGE);
        if (request != null) {
            request.setRequest(url, umsId);
        }
        return request;
    }
}

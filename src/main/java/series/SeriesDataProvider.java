package series;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeries;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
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
 * The episodes of one mini series for the video flow, opened with {"episode_info": {"series_id",
 * "episode_no"}, "entry", "source"} (the ids may also stand at the top level). The tree names no episode
 * list service, so the flow holds only the episodes put into it (none at first); play urls about
 * to expire are exchanged as in the search flow.
 */
public class SeriesDataProvider implements SolviRexController, EntryDataProvider {

    private final List<QkVideoPlayArticle> articles = new ArrayList<>();
    private final JSONObject params;
    private final MiniSeries series = new MiniSeries();
    /** The episode the flow was opened on, 0 when none was given. */
    private final int startEpisode;
    private final String entry;
    /** The page the flow was opened from ("source"), reported with the episode stats. */
    private final String source;

    public SeriesDataProvider(JSONObject params) {
        this.params = params;
        JSONObject episodeInfo = params != null ? params.optJSONObject("episode_info") : null;
        JSONObject ids = episodeInfo != null ? episodeInfo : params;
        series.setId(ids != null ? ids.optString("series_id") : "");
        startEpisode = ids != null ? ids.optInt("episode_no", ids.optInt("episodeNo", 0)) : 0;
        entry = params != null ? params.optString("entry") : "";
        source = params != null ? params.optString("source") : "";
        SolviRexLog.log("SeriesDataProvider", "open series:" + series.getId() + " episode:" + startEpisode + " entry:" + entry);
    }

    @Override
    public String getEntry() {
        return entry;
    }

    /** The page the flow was opened from, "" when none was given. */
    public String getSource() {
        return source;
    }

    /** The loaded episode the flow was opened on, or null while it is not loaded. */
    @Nullable
    public MiniSeriesArticle getCurrentEpisode() {
        for (QkVideoPlayArticle article : articles) {
            if (article instanceof MiniSeriesArticle
                    && ((MiniSeriesArticle) article).getEpisodeInfo().getEpisodeNo() == startEpisode) {
                return (MiniSeriesArticle) article;
            }
        }
        return null;
    }

    /**
     * Asks for the episodes up to the given one; the listener hears what was added (nothing while
     * no episode source is known).
     */
    public void requestSeekEpisode(int episode, @NonNull SolviRexListener listener) {
        listener.onArticlesLoaded(articles.size(), 0, articles);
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
        return series.getId();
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

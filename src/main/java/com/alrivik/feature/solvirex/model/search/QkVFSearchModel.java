/*
 * Feeds a video list from a JSON init object. addListener builds the first article from the init
 * fields, reports it, then calls loadMore, which pages further articles from recUrl through
 * RecVideoPerformer and appends them to one shared list. requestLoad and requestLike exchange a
 * play url through ExchangeUrlPerformer on a worker thread: requestLoad does so only near expiry,
 * requestLike always. The static requesting flag is shared by every instance and stops overlapping
 * rec requests; it is cleared by a non-null reply, by resetRequesting or by constructing a new
 * model.
 */
package com.alrivik.feature.solvirex.model.search;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.search.QkVFSearchArticle;
import com.alrivik.feature.solvirex.bean.search.QkVideoPlayArticleBean;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import flowrequest.RetryTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cms.CmsConfig;
import solvirex.article.SolviRexController;
import solvirex.article.SolviRexListener;
import solvirex.page.SolviRexLog;

import pelnedor.PlayInfoCallback;
import pelnedor.VideoUrlCallback;

public class QkVFSearchModel implements SolviRexController {

    /**
     * Grows only by appending pages; getArticles hands out this same list, so listeners see every
     * later append.
     */
    List<QkVideoPlayArticle> articles = new ArrayList<>();
    /**
     * Static and volatile, so one in-flight rec request blocks loadMore on all models; the
     * constructor resets it.
     */
    private static volatile boolean requesting = false;
    public static void resetRequesting() {
        requesting = false;
    }
    private final JSONObject initJson;
    private JSONObject infoJson;

    /**
     * Incremented only when a non-empty page arrives, so an empty reply leaves the next request on
     * the same page number.
     */
    private int pageIndex = 0;
    private String recUrl;
    private String initData = "";

    /**
     * With a null jsonObject, recUrl stays null and loadMore never sends a request, because the
     * url check fails.
     */
    public QkVFSearchModel(JSONObject jsonObject) {
        initJson = jsonObject;
        pageIndex = 0;
        articles.clear();
        requesting = false;
        if(jsonObject != null){
            this.infoJson = jsonObject;
            recUrl = jsonObject.optString("recUrl");
            initData = jsonObject.optString("initData");
            SolviRexLog.log("QkVFSearchModel","initQkVFInfo rec:" + (recUrl != null ? recUrl : "") + "initData:" + !TextUtils.isEmpty(initData));
        }
    }

    /**
     * When the article at position has a positive expireDate fewer than 60 s away and a umsId,
     * shouldCallback gets true and the exchange result reaches callback through PlayInfoCallback.
     * Example: expireDate = now + 30000 gives 30000 < 60000, so the url is exchanged. In every
     * other case shouldCallback gets false and callback is not called.
     */
    @Override
    public void requestLoad(int position, ValueCallback<Boolean> shouldCallback, ValueCallback<Boolean> callback) {
        if(articles.size() > position){
            QkVideoPlayArticle article = (QkVideoPlayArticle) articles.get(position);
            long currentTime = System.currentTimeMillis();
            SolviRexLog.log("QkVFSearchModel", "exChangeVideoUrlIfExpire");
            QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
            // exchange the play url when it expires within the next minute
            if (playInfo != null && playInfo.expireDate > 0L && playInfo.expireDate - currentTime < 60000L
                    && !TextUtils.isEmpty(playInfo.umsId)) {
                if (shouldCallback != null) {
                    shouldCallback.onReceiveValue(true);
                }
                SolviRexLog.log("QkVFSearchModel", "exChangeVideoUrlIfExpire should exChangeVideoUrl");
                // The endpoint comes from CMS, with the default used when no value is configured.
                String url = CmsConfig.getString("cms_qk_vf_exchange_video_url", "https://direct.example/api/page/getPlayUrlForClient");
                ExchangeUrlPerformer request = (ExchangeUrlPerformer) QkVFRequestPerformerFactory.create(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.EXCHANGE);
                if(request != null){
                    request.setRequest(url,article.playInfo.umsId);
                    ValueCallback<MiniSeriesPlayUrlResponse> exCallback = new PlayInfoCallback(article,callback);
                    // The exchange blocks, so it runs on a worker thread; the performer posts the
                    // result back to the UI thread.
                    ThreadManager.execute(() -> ExchangeUrlPerformer.requestExchangeUrl(request,exCallback));
                }else if (callback != null) {
                    callback.onReceiveValue(false);
                }
                // Returning here keeps shouldCallback from also receiving false below.
                return;
            }
        }
        if (shouldCallback != null) {
            shouldCallback.onReceiveValue(false);
        }
    }

    /**
     * Requests a fresh play url for the article's umsId and passes the result to callback through
     * VideoUrlCallback. article.playInfo must be non-null here.
     */
    @Override
    public void requestLike(@NonNull final QkVideoPlayArticle article, final ValueCallback<String> callback) {
        SolviRexLog.log("QkVFSearchModel","exChangeVideoUrlIfExpire umsId:" + article.playInfo.umsId);
        String url = CmsConfig.getString("cms_qk_vf_exchange_video_url", "https://direct.example/api/page/getPlayUrlForClient");
        ExchangeUrlPerformer request = (ExchangeUrlPerformer) QkVFRequestPerformerFactory.create(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.EXCHANGE);
        if(request != null){
            request.setRequest(url,article.playInfo.umsId);
            ValueCallback<MiniSeriesPlayUrlResponse> exCallback = new VideoUrlCallback(callback);
            ThreadManager.execute(() -> ExchangeUrlPerformer.requestExchangeUrl(request,exCallback));
        }else if (callback != null) {
            // An empty string tells the caller that no url was obtained.
            callback.onReceiveValue("");
        }
    }

    @Override
    public boolean hasMore() {
        // Always false; paging is driven by the position checks in loadMore instead.
        return false;
    }

    @Override
    public void addListener(@NonNull final SolviRexListener listener) {
        QkVFSearchArticle searchArticle = new QkVFSearchArticle();
        // The init seek is in seconds and the article keeps milliseconds: seek 12 becomes 12000.
        searchArticle.currentSeek = initJson.optInt("seek") * 1000;
        searchArticle.currentVideoInfo = initJson.optString("currentVideoInfo");
        searchArticle.shouldShowCover = false;
        searchArticle.playUrl = initJson.optString("playUrl");
        searchArticle.playInfo = new QkVideoPlayArticle.PlayInfoBean();
        searchArticle.playInfo.url = initJson.optString("videoUrl");
        searchArticle.playInfo.umsId = initJson.optString("umsId");
        searchArticle.playInfo.videoTitle = initJson.optString("videoTitle");
        searchArticle.playInfo.videoSite = initJson.optString("videoSite");
        searchArticle.playInfo.definition = initJson.optString("definition");
        searchArticle.playInfo.videoTotalTime = initJson.optInt("videoTotalTime", 0);
        // The url is treated as valid for a CMS duration, 28 minutes by default (1680000 ms), so
        // requestLoad starts exchanging it once fewer than 60 s remain.
        searchArticle.playInfo.expireDate = System.currentTimeMillis()
                + CmsConfig.getInt("cms_qk_vf_video_effective_duration",28*60000);
        searchArticle.playInfo.videoWidth = initJson.optDouble("videoWidth");
        searchArticle.playInfo.videoHeight = initJson.optDouble("videoHeight");

        articles.clear();
        // Without a umsId the url could never be exchanged, so the article is left out; the
        // listener is still told about one article at 0, even when the list is empty.
        if (!TextUtils.isEmpty(searchArticle.playInfo.umsId)) {
            articles.add(searchArticle);
        }
        listener.onArticlesLoaded(0, 1, articles);
        // Starts the first page at once: with a list of size 1 and the default offset 3, 0 >= 1 -
        // 3 holds.
        loadMore(0, listener);
    }

    @Override
    public void loadMore(int startPosition, @NonNull final SolviRexListener listener) {
        // A page is requested when startPosition comes within the CMS offset of the list end: for
        // 7 articles and offset 3, positions 4 and above trigger it.
        if ((startPosition >= articles.size() - CmsConfig.getInt("cms_qkvf_rec_request_inverse_pos", 3)) && URLUtil.isValidUrl(recUrl)) {
            if (!requesting) {
                final RecVideoPerformer request = (RecVideoPerformer) QkVFRequestPerformerFactory.create(QkVFRequestPerformerFactory.QKVFRequestPerformerEnum.REC);
                if(request != null){
                    // Set before dispatch, so a second loadMore before the reply arrives is
                    // ignored.
                    requesting = true;
                    SolviRexLog.log("QkVFSearchModel","requestArticlesWhenInsufficient:" + recUrl + "position:" + startPosition);
                    request.setRequest(recUrl,pageIndex,CmsConfig.getInt("cms_qkvf_rec_page_size", 6));
                    ValueCallback<QkVideoPlayArticleBean>  callback = playArticleBean -> {
                        // A null bean fails this check, so after a failed request requesting stays
                        // true until it is reset.
                        if (playArticleBean instanceof QkVideoPlayArticleBean) {
                            QkVideoPlayArticleBean videoArticle = (QkVideoPlayArticleBean) playArticleBean;
                            requesting = false;
                            if (videoArticle.articleData != null && !videoArticle.articleData.isEmpty()) {
                                SolviRexLog.log("QkVFSearchModel", "requestArticlesWhenInsufficient,callback size:" + videoArticle.articleData.size());
                                articles.addAll(videoArticle.articleData);
                                pageIndex ++;
                                // Reports startPosition (the position that triggered the load),
                                // the number just appended and the whole list.
                                listener.onArticlesLoaded(startPosition, videoArticle.articleData.size(), articles);
                            } else {
                                SolviRexLog.log("QkVFSearchModel", "requestArticlesWhenInsufficient,callback null");
                            }
                        }
                    };

                    ThreadManager.execute(() -> RecVideoPerformer.requestRecVideos(request,callback));
                    // RetryTask is posted to the UI thread 5 s after every dispatch, whatever the
                    // request's outcome.
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI,new RetryTask(),5000L);
                }
            }
        }
    }

    @Override
    public String getCurrentId() {
        // Returns the init object's initData, or an empty string when it was absent.
        return initData;
    }

    @NonNull
    @Override
    public List<QkVideoPlayArticle> getArticles() {
        return articles;
    }

    @Override
    public JSONObject getExtraInfo() {
        return infoJson;
    }

    /** Search articles are shown without a cover (shouldShowCover is cleared), so none is preloaded. */
    @Override
    public boolean isCoverPreloadEnabled() {
        return false;
    }

}

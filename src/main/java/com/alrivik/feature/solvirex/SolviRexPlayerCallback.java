/*
 * Player listener that QkSolviRexPagerAdapter.bindView attaches to the card bound first at index
 * 0; it holds the container, the position and the card. Events look the article up again through
 * the container's adapter, and most report it to VideoFlowJsEvent. They also update shared article
 * state: currentSeek follows progress and is zeroed on completion, and fromHistory is cleared on
 * ready. Errors and suggested switches ask the module for a page and hand the result to
 * ErrorSwitchCallback or SuggestSwitchCallback, which reach the container through this object. The
 * container's article set and Wi-Fi toast flag keep start stats and the mobile tip to one
 * occurrence each.
 */
package com.alrivik.feature.solvirex;

import jsevent.VideoFlowJsEvent;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.stat.ContainerStat;
import com.alrivik.feature.solvirex.stat.MiniSeriesPlayStat;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import novel.NovelPlayHelper;
import preload.PreloadManager;
import solvirex.ErrorSwitchRequest;
import solvirex.NetworkTipTask;
import solvirex.SuggestSwitchRequest;
import solvirex.page.SolviRexLog;
import videoplayer.VideoPlayerListener;

class SolviRexPlayerCallback extends VideoPlayerListener {

    SolviRexPlayerCallback(QkSolviRexContainer container, int position, QkSolviRexSingleCard card) {
        this.container = container;
        this.position = position;
        this.card = card;
    }

    /**
     * Read by ErrorSwitchCallback and SuggestSwitchCallback through their owner field.
     */
    final QkSolviRexContainer container;
    final int position;
    final QkSolviRexSingleCard card;

    /**
     * Returns the article at this position.
     * 
     * @return article
     */
    private QkVideoPlayArticle getArticle() {
        // Looked up on every event rather than cached, so it reflects whatever the adapter holds
        // at this position now; null when the container has no adapter.
        if (QkSolviRexContainer.adapterOf(container) != null) {
            return (QkVideoPlayArticle) QkSolviRexContainer.adapterOf(container).getItem(position);
        }
        return null;
    }

    /**
     * Message When Player Can Playable.
     */
    @Override
    public void onReady() {
        QkVideoPlayArticle article = getArticle();
        // fromHistory is cleared whether or not the toast appears. The resume toast needs a
        // positive saved seek, so a history item at 0 resumes silently.
        if (null != article && article.fromHistory) {
            if (article.currentSeek > 0) {
                ToastManager.getInstance().showToast("已从上次进度继续播放", 1);
            }
            article.fromHistory = false;
        }
        // In first-screen mode, only the item at position 0 calls requestEpisodes(0) on the
        // module.
        if (PreloadManager.getInstance().isFirstScreenMode() && position == 0) {
            if (QkSolviRexContainer.moduleOf(container) != null) {
                QkSolviRexContainer.moduleOf(container).requestEpisodes(0);
            }
        }
        // PreloadManager hears every ready event, whatever the article.
        PreloadManager.getInstance().onPlayerReady();
    }

    /**
     * Message when player start to play video.
     */
    @Override
    public void onPlayStart() {
        QkVideoPlayArticle article = getArticle();
        if (null != article && null != article.playInfo) {
            VideoFlowJsEvent.reportPlayStart(article.playInfo.umsId, article.playUrl, article.playInfo.url);
        }
    }

    /**
     * Message when player finished playing.
     */
    @Override
    public void onPlayEnd() {
        QkVideoPlayArticle article = getArticle();
        if (null != article && null != article.playInfo) {
            VideoFlowJsEvent.reportPlayEnd(article.playInfo.umsId, article.playUrl, article.playInfo.url);
        }
    }

    /**
     * Message when player requires to switch its urls due to some problems.
     */
    @Override
    public void onSuggestSwitchUrl() {
        SolviRexLog.info("QkSolviRexContainer", "onSuggestSwitchUrl");

        QkVideoPlayArticle article = getArticle();
        if (null != article){
            // The url is captured now and passed to SuggestSwitchCallback, which hands it to its
            // result task; a null playInfo gives an empty string.
            String url = article.playInfo != null ? article.playInfo.url : "";
            if (QkSolviRexContainer.moduleOf(container) != null) {
                QkSolviRexContainer.moduleOf(container).requestPage(position, new SuggestSwitchRequest(article),
                        new SuggestSwitchCallback(this, position, article, url));
            }
        }

    }

    /**
     * Message when buffering has ended.
     */
    @Override
    public void onBufferEnd() {
        QkVideoPlayArticle article = getArticle();
        if (null != article && null != article.playInfo) {
            VideoFlowJsEvent.reportBuffer(article.playInfo.umsId, article.playUrl, article.playInfo.url, "0");
        }
    }

    /**
     * Message when the play of a video is stopped to buffer.
     */
    @Override
    public void onBufferStart() {
        QkVideoPlayArticle article = getArticle();
        if (null != article && null != article.playInfo) {
            VideoFlowJsEvent.reportBuffer(article.playInfo.umsId, article.playUrl, article.playInfo.url, "1");
        }
        // The network check runs on every buffer start, even when no article or play info is
        // found.
        if (QkSolviRexContainer.moduleOf(container) != null) {
            QkSolviRexContainer.moduleOf(container).checkNetworkAndToast();
        }
    }

    /**
     * Message when the play of a video is complete.
     */
    @Override
    public void onComplete() {
        SolviRexLog.log("QkSolviRexContainer", "onComplete, position:" + position, false);

        QkVideoPlayArticle article = getArticle();
        if (null != article) {
            // Progress is saved before currentSeek is zeroed, so a later bind of this article does
            // not seek, because bindView seeks only when currentSeek is above 0.
            QkSolviRexContainer.saveProgress(container, article);
            article.currentSeek = 0;
            if (null != article.playInfo) {
                VideoFlowJsEvent.reportComplete(article.playInfo.umsId, article.playUrl, article.playInfo.url);
            }
            int nextIndex = position + 1;
            // Example: at position 2 of 4 items the pager scrolls to 3, unless the data source
            // type is 1; at position 3 it stays.
            if (nextIndex < QkSolviRexContainer.adapterOf(container).getItemCount()) {
                // data source type 1 does not advance to the next item
                if (QkSolviRexContainer.moduleOf(container) != null
                        && QkSolviRexContainer.moduleOf(container).getDataSourceType() != 1) {
                    QkSolviRexContainer.pagerOf(container).scrollToItem(nextIndex, true, -1);
                }
            }
        }
        // Completion stats run whenever the module and player exist, even if no article was found.
        QkVFVideoPlayer player = card.getQkVFPlayer();
        if (QkSolviRexContainer.moduleOf(container) != null && player != null) {
            MiniSeriesPlayStat.INSTANCE.onComplete(
                player,
                QkSolviRexContainer.moduleOf(container).getDataSourceType()
            );
            NovelPlayHelper.INSTANCE.onComplete(player);
        }
    }

    /**
     * Message when an error occurs.
     *
     * @param vari    error code
     * @param message error message
     */
    @Override
    public void onError(Integer vari, String message) {
        SolviRexLog.log("QkSolviRexContainer", "onError, var1:" + vari + "var2:" + (null == message ? "" : message), true);
        QkVideoPlayArticle article = getArticle();
        if (null != article) {
            String url = article.playInfo != null ? article.playInfo.url : "";
            if (QkSolviRexContainer.moduleOf(container) != null) {
                // The page request carries an ErrorSwitchRequest; ErrorSwitchCallback later gets
                // its Boolean result and the url captured above.
                QkSolviRexContainer.moduleOf(container).requestPage(position, new ErrorSwitchRequest(article),
                        new ErrorSwitchCallback(this, position, article, url));
            }
            if (null != article.playInfo) {
                VideoFlowJsEvent.reportError(article.playInfo.umsId, article.playUrl, article.playInfo.url, vari);
            }
            // MiniSeries errors also commit a vid_error stat with the code, the message and the
            // series id.
            if(article instanceof MiniSeriesArticle){
                HashMap<String, String> map = new HashMap<>();
                map.put("code", String.valueOf(vari));
                map.put("extra", message);
                map.put("se_id", ((MiniSeriesArticle) article).getEpisodeInfo().getSeriesId());
                ContainerStat.INSTANCE.commit("vid_error", map);
            }
        }
    }

    /**
     * Message when the player is on pause.
     */
    @Override
    public void onPause() {
        QkVideoPlayArticle article = null;
        if (QkSolviRexContainer.adapterOf(container) != null) {
            article = (QkVideoPlayArticle) QkSolviRexContainer.adapterOf(container).getItem(position);
        }
        // saveProgress is called even when the article is null.
        QkSolviRexContainer.saveProgress(container, article);
        if (null != article && null != article.playInfo) {
            // Pause is reported only for the pager's current item; the last argument is true when
            // the module has autoplay off.
            if (QkSolviRexContainer.pagerOf(container) != null && QkSolviRexContainer.pagerOf(container).getCurrentItem() == position) {
                if (QkSolviRexContainer.moduleOf(container) != null) {
                    VideoFlowJsEvent.reportPause(article.playInfo.umsId, article.playUrl, article.playInfo.url,
                        !QkSolviRexContainer.moduleOf(container).isAutoPlayEnabled()
                    );
                }
            }
        }
        QkVFVideoPlayer player = card.getQkVFPlayer();
        // Novel pause handling needs only the module and the player, not the article.
        if (QkSolviRexContainer.moduleOf(container) != null && player != null) {
            NovelPlayHelper.INSTANCE.onPause(player);
        }
    }

    /**
     * Message of play progress of the player.
     *
     * @param currentSeek current time
     * @param totalTime   total time
     */
    @Override
    public void onProgress(int currentSeek, long totalTime) {
        QkVideoPlayArticle article = getArticle();
        if (null != article) {
            // currentSeek is updated on every tick, also for cards not on screen; bindView and
            // onComplete rely on it.
            article.currentSeek = currentSeek;
            if (null != article.playInfo) {
                // Progress is reported only when the current view is a card and the current item
                // is this position, and it passes that card's id.
                if (QkSolviRexContainer.pagerOf(container) != null
                    && QkSolviRexContainer.pagerOf(container).getCurrentView() instanceof QkSolviRexSingleCard
                    && QkSolviRexContainer.pagerOf(container).getCurrentItem() == position) {
                    VideoFlowJsEvent.reportProgress(article.playInfo.umsId, article.playUrl, article.playInfo.url, currentSeek, totalTime,
                        ((QkSolviRexSingleCard) QkSolviRexContainer.pagerOf(container).getCurrentView()).getCardId()
                    );
                }
            }
        }
    }

    /**
     * Message when the player starts.
     */
    @Override
    public void onStart() {
        QkVideoPlayArticle article = getArticle();
        QkSolviRexContainer.saveProgress(container, article);
        // Progress is saved and the article marked selected before reporting, and both calls are
        // made even with a null article.
        QkSolviRexContainer.setSelectedArticle(container, article);
        if (null != article && null != article.playInfo) {
            VideoFlowJsEvent.reportStart(article.playInfo.umsId, article.playUrl, article.playInfo.url);
        }
        // The flag is set before the NetworkTipTask is posted to the UI thread after 300 ms, so
        // repeated starts on mobile post it only once while the flag stays set.
        if (!QkSolviRexContainer.isWifiToastShown() && NetworkUtil.isMobileNetwork()) {
            QkSolviRexContainer.setWifiToastShown(true);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new NetworkTipTask(), 300L);
        }
        if (NetworkUtil.isMobileNetwork()) {
            PreloadManager.getInstance().onMobileNetwork();
        }

        QkVFVideoPlayer player = card.getQkVFPlayer();
        if (QkSolviRexContainer.isShowingOf(container) && player != null && QkSolviRexContainer.moduleOf(container) != null) {
            // Start stats fire only while the flow is showing, and the container's article set
            // limits them to the first start of each article.
            if (!QkSolviRexContainer.articleSetOf(container).contains(article)) {
                MiniSeriesPlayStat.INSTANCE.onStart(
                    player,
                    QkSolviRexContainer.moduleOf(container).getDataSourceType()
                );
                NovelPlayHelper.INSTANCE.onStart(player);
                QkSolviRexContainer.articleSetOf(container).add(article);
            }
        }
    }
}

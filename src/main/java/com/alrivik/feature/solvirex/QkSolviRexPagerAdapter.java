/*
 * Creates, binds and removes the cards for a QkSolviRexContainer. createView builds a card with a
 * detail presenter from the module and records it weakly in the container. bindView then picks one
 * of three paths: a bind with no url followed by a url exchange when the url is missing or near
 * expiry; a normal bind with seek, preload and cover; or the single first-load bind of item 0,
 * which attaches a SolviRexPlayerCallback and may start playing. removeView destroys cards, and
 * getItemPosition maps a card back to its article's index.
 */
package com.alrivik.feature.solvirex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.alrivik.feature.solvirex.view.interact.QkVFWebViewContainer;
import com.alrivik.feature.solvirex.vp.BaseVideoPagerAdapter;
import com.alrivik.main.OrientationHelper2;
import com.ucweb.common.util.network.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import cms.CmsConfig;
import preload.PreloadManager;
import solvirex.page.SolviRexHistory;
import solvirex.page.SolviRexLog;

/**
 * Pager adapter that builds one QkSolviRexSingleCard per article of the docker's module and
 * decides how each card is bound.
 */
public class QkSolviRexPagerAdapter extends BaseVideoPagerAdapter {

    QkSolviRexPagerAdapter(QkSolviRexContainer docker, Context context, List datas) {
        super(context, datas);
        this.docker = docker;
    }

    /**
     * All module, pager and flag state is read through this container's static accessors rather
     * than held here.
     */
    final QkSolviRexContainer docker;

    @Override
    public int getItemPosition(Object object) {
        // The position is the index of the card's article in the module's current list, found with
        // equals via indexOf. An article no longer listed, a null list or article, or a non-card
        // object all give -1.
        if (object instanceof QkSolviRexSingleCard) {
            QkVideoPlayArticle article = ((QkSolviRexSingleCard) object).getArticle();
            List<QkVideoPlayArticle> dataSourceList =
                QkSolviRexContainer.moduleOf(docker).getArticles();
            if (dataSourceList == null || article == null) {
                return -1;
            }
            return dataSourceList.indexOf(article);
        }
        return -1;
    }

    @Override
    protected void removeView(int index, View view) {
        QkSolviRexSingleCard card = (QkSolviRexSingleCard) view;
        SolviRexLog.log("QkSolviRexContainer", "onRemoveView, position:" + index, false);
        if (card != null) {
            // The card is destroyed first; only MiniSeries articles are then reported to the
            // container's stat reporter as removed.
            card.destroy();
            QkVideoPlayArticle article = card.getArticle();
            if (article instanceof MiniSeriesArticle) {
                QkSolviRexContainer.statReporterOf(docker)
                        .onArticleRemoved((MiniSeriesArticle) article);
            }
        }
    }

    @Override
    public View createView(int index) {
        SolviRexLog.log("QkSolviRexContainer", "onCreateView, position:" + index, false);
        // Example: with 3 articles, index 3 gives a null article, which is still passed to
        // createDetailPresenter.
        QkVideoPlayArticle article =
            index < QkSolviRexContainer.moduleOf(docker).getArticles().size() ?
                (QkVideoPlayArticle) QkSolviRexContainer.moduleOf(docker).getArticles().get(index) : null;
        // The flag passed to the card is true when the network was disconnected at creation time.
        QkSolviRexSingleCard card = new QkSolviRexSingleCard(getContext(), !NetworkUtil.isConnected(),
                QkSolviRexContainer.moduleOf(docker).createDetailPresenter(article));
        // Held weakly, so the container's list alone does not keep a card reachable after it is
        // destroyed.
        QkSolviRexContainer.cardRefsOf(docker).add(new WeakReference<>(card));
        return card;
    }

    @Override
    public void bindView(int index, View view) {
        QkSolviRexSingleCard card = (QkSolviRexSingleCard) view;
        if (card == null) {
            return;
        }
        SolviRexLog.log("QkSolviRexContainer", "onBindView:" + index, false);
        String dataSourceId = "";
        if (QkSolviRexContainer.moduleOf(docker) != null &&
            QkSolviRexContainer.moduleOf(docker).getDataProvider() != null &&
            QkSolviRexContainer.moduleOf(docker).getDataProvider().getCurrentId() != null) {
            dataSourceId = QkSolviRexContainer.moduleOf(docker).getDataProvider().getCurrentId();
        }
        // Reads from the adapter's own data list, while createView and getItemPosition read the
        // module's list.
        QkVideoPlayArticle article = (QkVideoPlayArticle) getDataList().get(index);
        final QkVideoPlayArticle.PlayInfoBean playInfo = article.playInfo;
        // the play url expires within the next minute
        boolean reloadPlayUrl = !TextUtils.isEmpty(playInfo.url) && playInfo.expireDate > 0 &&
            playInfo.expireDate - System.currentTimeMillis() < 60000;
        // Example: an expireDate 30,000 ms ahead gives 30000 < 60000, so the url is refetched,
        // while an expireDate of 0 or less never counts. An empty url takes this path only with a
        // non-empty umsId; otherwise it falls through to the branches below.
        if ((reloadPlayUrl || TextUtils.isEmpty(playInfo.url)) && !TextUtils.isEmpty(playInfo.umsId)) {
            // bind without url and fetch a fresh one
            card.bindArticle("", article.playUrl, dataSourceId, article, index,
                    QkSolviRexContainer.moduleOf(docker) != null
                            && QkSolviRexContainer.moduleOf(docker).getDataProvider() != null ?
                            QkSolviRexContainer.moduleOf(docker).getDataProvider().getExtraInfo() : null);
            QkSolviRexContainer.exchangeUrl(docker, card, playInfo, index);
        } else if (!QkSolviRexContainer.isFirstLoadOf(docker) || index != 0) {
            card.bindArticle(playInfo.url, article.playUrl, dataSourceId, article, index,
                    QkSolviRexContainer.moduleOf(docker) != null
                            && QkSolviRexContainer.moduleOf(docker).getDataProvider() != null ?
                            QkSolviRexContainer.moduleOf(docker).getDataProvider().getExtraInfo() : null);
            SolviRexLog.log("QkSolviRexContainer", "onBindView, preload，seek:" + index, false);
            // Restores the progress kept in currentSeek, which SolviRexPlayerCallback updates on
            // progress and zeroes on completion.
            int processV = article.currentSeek;
            if (processV > 0) {
                card.seekTo(processV);
            }
            // Preload without first-screen mode prepares the player with the CMS prepared-seconds
            // value, default 3 here.
            if (PreloadManager.getInstance().isPreloadEnabled() && !PreloadManager.getInstance().isFirstScreenMode()) {
                card.seekPlayer(CmsConfig.getInt("cms_qk_vf_video_prepared_seconds", 3));
            }
            if (article.shouldShowCover && QkSolviRexContainer.isCoverEnableOf(docker) && !TextUtils.isEmpty(playInfo.videoImage)) {
                // Cleared before the load, so any later bind of this article skips the cover; the
                // timing records how long loadCoverImage takes on this thread.
                article.shouldShowCover = false;
                long time = System.currentTimeMillis();
                card.loadCoverImage(playInfo.videoImage);
                long timeSpent = System.currentTimeMillis() - time;
                SolviRexLog.log("QkSolviRexContainer", "onBindView, preload，cover:" + index + "time:" + timeSpent, false);
            }
        } else {
            // A card that already has a video url is bound with an empty url instead of the play
            // url.
            if (TextUtils.isEmpty(card.getVideoUrl())) {
                card.bindArticle(playInfo.url, article.playUrl, dataSourceId, article, index,
                        QkSolviRexContainer.moduleOf(docker) != null
                                && QkSolviRexContainer.moduleOf(docker).getDataProvider() != null ?
                                QkSolviRexContainer.moduleOf(docker).getDataProvider().getExtraInfo() : null);
            } else {
                card.bindArticle("", article.playUrl, dataSourceId, article, index,
                        QkSolviRexContainer.moduleOf(docker) != null
                                && QkSolviRexContainer.moduleOf(docker).getDataProvider() != null ?
                                QkSolviRexContainer.moduleOf(docker).getDataProvider().getExtraInfo() : null);
            }
            QkVFWebViewContainer nbWebContainerView = card.getWebViewContainer();
            if (nbWebContainerView != null && QkSolviRexContainer.isShowingOf(docker)) {
                nbWebContainerView.setOnScreen(true);
            }
            SolviRexLog.log("QkSolviRexContainer", "onBindView, seekPlay", false);
            QkSolviRexContainer.setFirstLoad(docker, false);
            // Unlike the branch above, the first bind loads the cover only when the data provider
            // enables cover preload.
            if (QkSolviRexContainer.moduleOf(docker) != null && QkSolviRexContainer.moduleOf(docker).getDataProvider() != null
                    && QkSolviRexContainer.moduleOf(docker).getDataProvider().isCoverPreloadEnabled()
                    && article.shouldShowCover && QkSolviRexContainer.isCoverEnableOf(docker) && !TextUtils.isEmpty(playInfo.videoImage)) {
                article.shouldShowCover = false;
                long time = System.currentTimeMillis();
                card.loadCoverImage(playInfo.videoImage);
                long timeSpent = System.currentTimeMillis() - time;
                SolviRexLog.log("QkSolviRexContainer", "onBindView, first bind, preload，cover:" + index + "time:" + timeSpent, false);
            }
            int processV = article.currentSeek;
            if (processV > 0) {
                card.seekTo(processV);
            }
            long createQkVfWindowTime = QkSolviRexContainer.createWindowTimeOf(docker);
            if (createQkVfWindowTime > 0) {
                card.setCreateQkVfWindowTime(createQkVfWindowTime);
            }
            // The card's earlier listeners are dropped before the callback is attached, so only
            // the new SolviRexPlayerCallback hears this card.
            card.clearPlayListeners();
            card.addPlayListener(new SolviRexPlayerCallback(docker, index, card));
            // When the flow is showing and the card is not playing, it starts playing.
            // Otherwise it seeks to the CMS prepared-seconds value, default 10 here.
            if (!card.isPlaying() && QkSolviRexContainer.isShowingOf(docker)) {
                SolviRexLog.info("QkSolviRexContainer", "onBindView play first item");
                card.play();
            } else if (PreloadManager.getInstance().isPreloadEnabled() || PreloadManager.getInstance().isFirstScreenMode()) {
                card.seekPlayer(CmsConfig.getInt("cms_qk_vf_video_prepared_seconds", 10));
            }
            // Search flows record the article in SolviRexHistory with the provider's extra info.
            // Other flows push series data only for a MiniSeries article while the flow is
            // showing.
            if (QkSolviRexContainer.isSearchFlowOf(docker)) {
                SolviRexHistory.record(QkSolviRexContainer.moduleOf(docker).getDataProvider().getExtraInfo(), article, index);
            } else if (article instanceof MiniSeriesArticle && QkSolviRexContainer.moduleOf(docker) != null && QkSolviRexContainer.isShowingOf(docker)) {
                QkSolviRexContainer.updateSeriesData(docker, QkSolviRexContainer.seriesDataOf(docker, article));
            }
        }
        // Runs after every path, including the url-exchange one: novel video cards follow
        // landscape orientation for full screen.
        if (article instanceof NovelVideoArticle) {
            card.setFullScreen(OrientationHelper2.isLandscape());
        }
    }
}

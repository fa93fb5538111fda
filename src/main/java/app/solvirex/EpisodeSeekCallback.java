package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;

import java.util.List;

import solvirex.article.SolviRexListener;

/**
 * Hears a novel source's answer to a seek (loadEpisode): the new episodes go into the pager, then
 * the pager moves to the wanted episode when it is loaded. Either way the flow window leaves its
 * loading state.
 */
final class EpisodeSeekCallback implements SolviRexListener {

    private final SolviRexPresenter presenter;
    private final int targetEpisode;
    private final QkSolviRexVerticalViewPager pager;

    EpisodeSeekCallback(SolviRexPresenter presenter, int targetEpisode, QkSolviRexVerticalViewPager pager) {
        this.presenter = presenter;
        this.targetEpisode = targetEpisode;
        this.pager = pager;
    }

    @Override
    public void onArticlesLoaded(int startIndex, int count, @NonNull List<QkVideoPlayArticle> result) {
        SolviRexPresenter.onEpisodesLoaded(presenter, startIndex, count, result);
        SolviRexPresenter.jumpToEpisode(presenter, targetEpisode, pager, pager.getCurrentItem(), startIndex, result);
    }

    @Override
    public void onRefresh() {
        SolviRexPresenter.resetFlowWindow(presenter);
    }
}

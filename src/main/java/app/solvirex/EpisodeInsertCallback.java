package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;

import java.util.List;

import solvirex.article.SolviRexListener;

/**
 * Hears a series source's answer to a seek (requestSeekEpisode): the inserted range is told to the
 * pager's adapter and the pager moves to the wanted episode when it is loaded.
 */
final class EpisodeInsertCallback implements SolviRexListener {

    private final SolviRexPresenter presenter;
    private final int targetEpisode;
    private final QkSolviRexVerticalViewPager pager;

    EpisodeInsertCallback(SolviRexPresenter presenter, int targetEpisode, QkSolviRexVerticalViewPager pager) {
        this.presenter = presenter;
        this.targetEpisode = targetEpisode;
        this.pager = pager;
    }

    @Override
    public void onArticlesLoaded(int startIndex, int count, @NonNull List<QkVideoPlayArticle> result) {
        SolviRexPresenter.onEpisodesInserted(presenter, targetEpisode, pager, startIndex, count, result);
    }

    @Override
    public void onRefresh() {
        SolviRexPresenter.resetFlowWindow(presenter);
    }
}

package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;

import java.util.List;

import solvirex.article.SolviRexListener;

/**
 * Hears a series source's requestSeekEpisode for SolviRexPresenter.seekToEpisode: the articles
 * inserted for it are told to the adapter and the pager jumps to the episode.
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
        if (pager == null) {
            return;
        }
        SolviRexPresenter.onEpisodesInserted(presenter, targetEpisode, pager, startIndex, count, result);
    }

    @Override
    public void onRefresh() {
    }
}

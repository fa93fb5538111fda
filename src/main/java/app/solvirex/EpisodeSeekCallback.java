package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager;

import java.util.List;

import solvirex.article.SolviRexListener;

/**
 * Hears a novel source's loadEpisode for SolviRexPresenter.seekToEpisode: once the episode is among
 * the loaded articles the pager jumps to it; an episode the source does not have leaves the pager
 * where it is.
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
        if (pager == null) {
            return;
        }
        SolviRexPresenter.jumpToEpisode(presenter, targetEpisode, pager, pager.getCurrentItem(), startIndex, result);
    }

    @Override
    public void onRefresh() {
    }
}

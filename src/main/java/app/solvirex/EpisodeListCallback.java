package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import solvirex.article.SolviRexListener;

/**
 * Hears the episodes a SolviRexPresenter asked its source for (requestEpisodes): new episodes go
 * into the flow's pager, and either way the flow window leaves its loading state.
 */
final class EpisodeListCallback implements SolviRexListener {

    private final SolviRexPresenter presenter;

    EpisodeListCallback(SolviRexPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onArticlesLoaded(int startIndex, int count, @NonNull List<QkVideoPlayArticle> result) {
        SolviRexPresenter.onEpisodesLoaded(presenter, startIndex, count, result);
    }

    @Override
    public void onRefresh() {
        SolviRexPresenter.resetFlowWindow(presenter);
    }
}

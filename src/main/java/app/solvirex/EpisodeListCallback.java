package app.solvirex;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import novel.NovelDataProvider;
import solvirex.article.SolviRexListener;

/**
 * Hears the source's loadMore for SolviRexPresenter.requestEpisodes: loaded episodes go to
 * onEpisodesLoaded. A failed load ends a novel source's loading window, as on the first page.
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
        if (SolviRexPresenter.getDataSource(presenter) instanceof NovelDataProvider) {
            SolviRexPresenter.resetFlowWindow(presenter);
            SolviRexPresenter.finishFlowWindow(presenter);
        }
    }
}

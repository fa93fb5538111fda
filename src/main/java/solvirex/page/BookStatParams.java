package solvirex.page;

import androidx.annotation.NonNull;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import app.callback.EntryProvider;
import solvirex.article.SolviRexListener;

/**
 * Hears the data source's loadMore for SolviRexPageController.loadMore: the loaded range goes to
 * refreshRange (loading stopped, adapter told). A failed load of an EntryProvider source stops the
 * loading and shows the error view, as a failed first page does.
 */
final class BookStatParams implements SolviRexListener {

    private final SolviRexPageController controller;

    BookStatParams(SolviRexPageController controller) {
        this.controller = controller;
    }

    @Override
    public void onArticlesLoaded(int startIndex, int count, @NonNull List<QkVideoPlayArticle> result) {
        SolviRexPageController.refreshRange(controller, startIndex, count, result);
    }

    @Override
    public void onRefresh() {
        if (SolviRexPageController.getDataSource(controller) instanceof EntryProvider) {
            SolviRexPageController.stopWindowLoading(controller);
            SolviRexPageController.showWindowErrorView(controller);
        }
    }
}

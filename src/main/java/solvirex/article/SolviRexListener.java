package solvirex.article;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Receives load results from a SolviRexController. result is declared non-null, so no null check
 * is needed.
 */
public interface SolviRexListener {
    /**
     * 加载完毕后回调
     *
     * @param startIndex 加载的起始位置
     * @param count      加载的个数
     * @param result     加载的结果
     */
    void onArticlesLoaded(int startIndex, int count, @Nonnull List<QkVideoPlayArticle> result);

    void onRefresh();
}

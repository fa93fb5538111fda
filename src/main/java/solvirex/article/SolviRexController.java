package solvirex.article;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Source of the video article feed. It loads in batches, tracks the current article and notifies
 * registered listeners.
 */
public interface SolviRexController {
    /**
     * 获取下一组文章数据
     *
     * @param count 需要加载的文章条数
     * @param listener 加载结果返回监听
     */
    void loadMore(int count, @NotNull SolviRexListener listener);

    /**
     * Both callbacks are optional and may be null.
     */
    void requestLoad(
            int count,
            @Nullable ValueCallback<Boolean> requestCallback,
            @Nullable ValueCallback<Boolean> loadingFinishCallback);

    /**
     * 添加文章数据加载监听
     */
    void addListener(@NotNull SolviRexListener listener);

    boolean hasMore();

    /**
     * Declared non-null, so an empty feed is an empty list.
     */
    @NotNull
    List<QkVideoPlayArticle> getArticles();

    /**
     * 获取当前正在播放的文章ID
     */
    @Nullable
    String getCurrentId();

    void requestLike(@NotNull QkVideoPlayArticle article,
                     @Nullable ValueCallback<String> callback);

    @Nullable
    JSONObject getExtraInfo();

    /**
     * Whether the first bound card may load its article's cover before the first frame. Sources
     * whose articles come without covers to show turn it off.
     */
    default boolean isCoverPreloadEnabled() {
        return true;
    }
}

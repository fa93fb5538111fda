package search.suggest;

import androidx.annotation.NonNull;

import suggestmodel.SuggestRequest;

/**
 * 联想搜索提供者抽象
 */
public abstract class SuggestProvider<T> {
    /**
     * 联想结果回调
     */
    public interface Callback2<T> {
    }

    /**
     * 数据源提供方
     */
    public abstract void fetch(SuggestRequest<T> request, @NonNull Callback2<T> listener);
}

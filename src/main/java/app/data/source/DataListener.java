package app.data.source;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the data loaded by a DataSource2, together with that source.
 */
public interface DataListener<Data> {
    /**
     * 获取到数据后的回调
     * @param source 数据来源
     * @param account 获取到的数据
     */
    void onDataLoaded(@NotNull DataSource2<Data> source, @NotNull List<? extends Data> account);
}

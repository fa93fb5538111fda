package app.data.source;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 数据提供者
 *
 * @param <Data> 数据类型
 */
public interface DataSource2<Data> {
    /**
     * 初始化
     */
    void init();

    /**
     * 缓存的数据
     */
    @NotNull
    List<Data> getItems();

    /**
     * 设置数据回调
     */
    void addListener(@NotNull DataListener<Data> listener);

    /**
     * 删除某个数据项目
     */
    void removeItem(Data item);

    /**
     * 销毁
     */
    void destroy();
}

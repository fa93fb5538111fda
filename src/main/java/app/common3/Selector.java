package app.common3;

import org.jetbrains.annotations.Nullable;

/**
 * 挑选所需数据
 *
 */
public interface Selector<T> {

    /**
     * 获取所需数据
     */
    T getValue();

    /**
     * 判断当前对象是否匹配筛选条件
     *
     * @param item 待判断的数据
     * @return 满足条件返回 <code>true</code>
     */
    boolean accept(@Nullable T item);
}

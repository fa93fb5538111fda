/*
 * Builds a CommunityCollectHelper. A subclass supplies the remote source and the local guide.
 * createHelper wraps both in one CollectRepository and passes that repository to the helper.
 */
package com.norveza.platform.community.quark.collect;

import app.collect.CollectLocalSource;
import app.collect.CollectRemoteSource;
import app.collect.CollectRepository;

import org.jetbrains.annotations.NotNull;

/**
 * Each createHelper call asks the subclass again for a source and a guide. Helpers from one
 * factory share parts only if the subclass returns shared objects.
 */
public abstract class AbstractCollectHelperFactory<T> {

    /**
     * 创建远程数据服务
     */
    @NotNull
    public abstract CollectRemoteSource<T> createSource();

    /**
     * 创建本地引导策略（控制显示引导时机）
     */
    @NotNull
    public abstract CollectLocalSource<T> createGuide();

    /**
     * 创建 Helper
     */
    @NotNull
    public CommunityCollectHelper<T> createHelper() {
        // 1. 获取服务
        CollectRemoteSource<T> source = createSource();

        // 2. 获取引导策略
        CollectLocalSource<T> guide = createGuide();

        // 3. 组装 Repository
        CollectRepository<T> repository = new CollectRepository<>(source, guide);

        // 4. 组装 Helper
        return new CommunityCollectHelper<>(repository);
    }
}

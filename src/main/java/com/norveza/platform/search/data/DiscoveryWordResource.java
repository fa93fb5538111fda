/*
 * Reads the cached discovery-word Data through the shared operation registry's serializer, keyed
 * by a single action named "DiscoveryWords".
 */
package com.norveza.platform.search.data;

import operation.OperationAction;

import operation2.OperationRegistry;

/**
 * 发现词资源
 */
public class DiscoveryWordResource {

    /**
     * The empty anonymous body makes a subclass that keeps the generic type argument available at
     * run time.
     */
    public static final OperationAction<DiscoveryWord.Data> DISCOVERY_WORD_ACTION = new OperationAction<DiscoveryWord.Data>("DiscoveryWords") {
    };

    /**
     * 从缓存中读取发现词
     *
     * @return 返回发现词缓存
     */
    public static DiscoveryWord.Data getCache() {
        return OperationRegistry
                .INSTANCE
                .getSerializer()
                .read(DISCOVERY_WORD_ACTION)
                .getSecond();
    }
}

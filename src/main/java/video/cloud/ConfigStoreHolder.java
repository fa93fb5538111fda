/*
 * Returns the ConfigStore registered with ServiceLocator, or null when none is registered. If the
 * $surgeonFlag hook supports id "1", the hook's dispatch result is returned instead and the
 * locator is not consulted.
 */
package video.cloud;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

/**
 * 配置存储提供器持有者。
 * 通过 ServiceLocator 获取具体实现。
 */
public final class ConfigStoreHolder {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final ConfigStore getConfigStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ConfigStore) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return (ConfigStore) ServiceLocator.get(ConfigStore.class);
    }
}

/*
 * Static accessor for the KeyValueStore registered in ServiceLocator, which may be null. When
 * $surgeonFlag reports support for key "1", the result of surgeon$dispatch is returned instead of
 * doing the lookup.
 */
package app.playback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

import locator.ServiceLocator;

public final class KeyValueStoreHolder {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final KeyValueStore getStore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (KeyValueStore) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return (KeyValueStore) ServiceLocator.get(KeyValueStore.class);
    }
}

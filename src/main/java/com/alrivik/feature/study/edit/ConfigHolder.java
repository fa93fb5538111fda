/*
 * Gives subclasses typed read and write access to the ConfigStore instance obtained when the
 * holder is constructed. putConfig stores a value under a ConfigKey and returns the holder for
 * chaining, and getConfig reads a value back with a fallback.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;

public abstract class ConfigHolder<T> {
    private static transient ISurgeon $surgeonFlag;
    private final ConfigStore config = ConfigStore.getInstance();

    public <ValueT> T putConfig(@NonNull Config.ConfigKey<ValueT> key, @Nullable ValueT configValue) {
        ISurgeon surgeon = $surgeonFlag;
        // If the static surgeon hook supports key "1", it takes the call with this, the key and
        // the value, and the store is not touched; the hook's return value is cast to T.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (T) surgeon.surgeon$dispatch("1", new Object[]{this, key, configValue});
        }
        this.config.put(key, configValue);
        // Returns this through an unchecked cast to T, so chaining only works when T is the
        // subclass itself, for example class X extends ConfigHolder<X>.
        return (T) this;
    }

    public <ValueT> ValueT getConfig(Config.ConfigKey<ValueT> key, ValueT defaultValue) {
        ValueT vt;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            vt = (ValueT) surgeon.surgeon$dispatch("2", new Object[]{this, key, defaultValue});
        } else {
            vt = this.config.get(key, defaultValue);
        }
        return vt;
    }
}

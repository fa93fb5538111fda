/*
 * Immutable value holder for one optional ChatActionDelegate, with a getter, equality, hash and
 * text form in the style of a Kotlin data class. Each of those four methods first asks
 * InstrumentAPI whether its id is supported for the static hook. If it is, the method returns the
 * hook's dispatch result instead of running its own body. The constructors do no such check.
 */
package com.alrivik.chat.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.component.ChatActionDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionDelegateConfig {
    /**
     * Static hook read by every method except the constructors. Each method copies it into a local
     * first, so the support check and the dispatch use the same instance.
     */
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    private final ChatActionDelegate delegate;

    public ActionDelegateConfig() {
        // The no-arg form stores a null delegate, so getDelegate returns null unless the hook
        // answers instead.
        this(null);
    }

    @Nullable
    public final ChatActionDelegate getDelegate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ChatActionDelegate) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return delegate;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActionDelegateConfig)) {
            return false;
        }
        ActionDelegateConfig other = (ActionDelegateConfig) o;
        // Compares the delegates by reference identity, not by their equals, so two configs are
        // equal only when they share the same delegate object or both hold null.
        return delegate == other.delegate;
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        ChatActionDelegate delegate = this.delegate;
        // A null delegate hashes to 0. Equal configs share one delegate object or both hold null,
        // so they always get the same hash.
        return delegate != null ? delegate.hashCode() : 0;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return "ActionDelegateConfig(delegate=" + delegate + ")";
    }

    public ActionDelegateConfig(@Nullable ChatActionDelegate delegate) {
        this.delegate = delegate;
    }
}

/*
 * Process-wide holder of one string set, reached through INSTANCE.getEntries().
 */
package com.talvovex.home.tab.editor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EditorStringSetHolder {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final EditorStringSetHolder INSTANCE = new EditorStringSetHolder();
    @NotNull
    private static final Set<String> entries = new LinkedHashSet<>();

    @NotNull
    public final Set<String> getEntries() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Set<String>) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return entries;
    }
}

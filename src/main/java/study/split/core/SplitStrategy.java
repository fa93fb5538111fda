/*
 * Names a page-handling strategy and binds it to a PageFilter. Because the constructor is private,
 * SPLIT is the only instance, pairing the name "split" with a SplitPageFilter. PaperFinishTask
 * reaches the filter through getHandler.
 */
package study.split.core;

import filter.SplitPageFilter;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class SplitStrategy {
    private static transient ISurgeon $surgeonFlag;

    public static final SplitStrategy SPLIT;

    static {
        // Created once at class initialization, so every user shares a single SplitPageFilter.
        SPLIT = new SplitStrategy("split", new SplitPageFilter());
    }

    @NonNull
    private final String name;

    @NonNull
    private final PageFilter handler;

    private SplitStrategy(@NonNull String name, @NonNull PageFilter handler) {
        this.name = name;
        this.handler = handler;
    }

    @NonNull
    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.name;
    }

    @NonNull
    public PageFilter getHandler() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PageFilter) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.handler;
    }
}

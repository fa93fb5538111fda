/*
 * Mutable paging state of an asset list: whether data came from cache, the requested page size,
 * whether a refresh or a load is running, whether more pages remain, and whether the next load is
 * the first page. Every getter and setter first offers its key to the static $surgeonFlag through
 * InstrumentAPI. When the key is supported, it uses the dispatched result instead of reading or
 * writing its own field.
 */
package com.meltabex.homepage.model.asset;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AssetLoadState {
    private static transient ISurgeon $surgeonFlag;

    private boolean cached;
    /**
     * Stored as given by setPageSize or the three-argument constructor; the floor of 20 is applied
     * only when it is read.
     */
    private int pageSize = 20;
    private boolean refreshing;
    private boolean hasMore;
    /**
     * Starts true for a new state; the three-argument constructor overrides it.
     */
    private boolean firstPage = true;
    private boolean loading;

    public AssetLoadState() {
    }

    public int getPageSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The dispatched Integer is unboxed, so a null result from the handler throws
            // NullPointerException here; the Boolean getters behave the same way.
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Never below 20: a stored 10 or -5 reads as 20, and a stored 50 reads as 50.
        return Math.max(pageSize, 20);
    }

    public boolean isRefreshing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return refreshing;
    }

    public boolean hasMore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return hasMore;
    }

    public boolean isFirstPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Boolean) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return firstPage;
    }

    public boolean isLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return loading;
    }

    public boolean isCached() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return cached;
    }

    public void setRefreshing(boolean refreshing) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, refreshing});
            return;
        }
        this.refreshing = refreshing;
    }

    public void setPageSize(int loadCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, loadCount});
            return;
        }
        this.pageSize = loadCount;
    }

    public void setHasMore(boolean hasMore) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, hasMore});
            return;
        }
        this.hasMore = hasMore;
    }

    public void setFirstPage(boolean firstPage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, firstPage});
            return;
        }
        this.firstPage = firstPage;
    }

    public void setLoading(boolean loading) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, loading});
            return;
        }
        this.loading = loading;
    }

    public void setCached(boolean cached) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, cached});
            return;
        }
        this.cached = cached;
    }

    /**
     * Sets only cached, pageSize and firstPage, while refreshing, hasMore and loading stay false.
     * For example, AssetLoadState(true, 10, false) reads getPageSize() as 20.
     */
    public AssetLoadState(boolean cached, int pageSize, boolean firstPage) {
        this.cached = cached;
        this.pageSize = pageSize;
        this.firstPage = firstPage;
    }
}

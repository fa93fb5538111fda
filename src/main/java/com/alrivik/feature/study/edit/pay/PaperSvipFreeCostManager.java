/*
 * Decides whether a paid filter, identified by its image type, may be used for free, and spends
 * free uses through PayService. requestCheck looks up the tab in the FilterSession and keeps one
 * CacheEntry per image type, whose pendingLoad future fills state, count and loaded from a
 * free-count query. consumeAfterCheck turns a CheckResult into a ConsumeResult and sends a consume
 * request only for LIMIT_FREE with a positive count. requestCheckBatch chains a check and a
 * consume for each qualifying type and combines the results, and a RequestContext records whether
 * a call waited on or started a remote request.
 */
package com.alrivik.feature.study.edit.pay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;
import com.alrivik.feature.study.pay.PayService;

import logging.Logger;

import app.study.pay.CompleterValueCallback;
import app.study.pay.FreeCostResolver;
import app.study.pay.FutureResolver;
import app.study.pay.SvipFreeCostChecker;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashSet;

public class PaperSvipFreeCostManager {
    private static transient ISurgeon $surgeonFlag;
    @NonNull
    private final ConcurrentHashMap<Integer, CacheEntry> cacheEntries;
    private final FilterSession pageRepository;

    public enum CheckState {
        NOT_NEED_SVIP_RIGHT,
        UNKNOWN_ERROR,
        LIMIT_FREE,
        SVIP
    }

    public enum ConsumeCode {
        NEED_SVIP,
        ERROR,
        SUCCESS
    }

    public enum RequestFlag {
        RETRY_WHEN_ERROR,
        FORCE_REQUEST,
        CACHE
    }

    /**
     * In awaitEntry the third constructor argument comes from CacheEntry.loaded. consumeAfterCheck
     * returns SUCCESS whenever that value is true, unless the state is UNKNOWN_ERROR.
     */
    public static class CheckResult {
        private static transient ISurgeon $surgeonFlag;
        private final boolean allowed;
        private final int count;
        @NonNull
        private final CheckState state;

        public CheckResult(@NonNull CheckState checkState, int count, boolean allowed) {
            this.state = checkState;
            this.count = count;
            this.allowed = allowed;
        }
    }

    public static class ConsumeResult {
        private static transient ISurgeon $surgeonFlag;
        private final ConsumeCode consumeCode;

        public ConsumeResult(ConsumeCode consumeCode2) {
            this.consumeCode = consumeCode2;
        }

        public ConsumeCode getConsumeCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (ConsumeCode) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.consumeCode;
        }
    }

    /**
     * Works as an out-parameter. markConsumed sets it to true when a call waits on an unfinished
     * load or starts a query or consume request, and callers read it after the call returns.
     */
    public static class RequestContext {
        public boolean consumed;
    }

    public PaperSvipFreeCostManager(FilterSession filterSession) {
        this.pageRepository = filterSession;
        this.cacheEntries = new ConcurrentHashMap<>();
    }

    /**
     * Completes with state INIT when the user is logged out and SVIP for members, sending no
     * request in either case. Otherwise it marks the context and asks PayService for the free
     * count, and SvipFreeCostChecker completes the callback later. The return value is always
     * null.
     */
    public static Object fetchFreeCost(String commodityId, String commodityType, RequestContext requestContext, CallbackToFutureAdapter.Completer completer) {
        // The completer is wrapped before the hook check, so the hook receives the wrapper rather
        // than the raw completer.
        CompleterValueCallback completerValueCallback = new CompleterValueCallback(completer);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{commodityId, commodityType, requestContext, completerValueCallback});
        } else if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            completerValueCallback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.INIT));
        } else if (MemberManager2.isSvip()) {
            completerValueCallback.onReceiveValue(new FreeCostResult(SvipFreeCostCommonLayout.State.SVIP));
        } else {
            markConsumed(requestContext);
            PayService.CommodityQuery commodityQuery = new PayService.CommodityQuery();
            commodityQuery.setCommodityId(commodityId);
            commodityQuery.setCommodityType(commodityType);
            PayService.queryFreeCount(commodityQuery, new SvipFreeCostChecker(completerValueCallback));
        }
        return null;
    }

    /**
     * While the load is still running, this marks the context and maps the finished CacheEntry to
     * a CheckResult through BackupActionIconClickListener on the completing thread. Once the load
     * is done, it builds the result directly from the entry's current fields.
     */
    private static ListenableFuture<CheckResult> awaitEntry(@NonNull CacheEntry cacheEntry, @Nullable RequestContext requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("4", new Object[]{cacheEntry, requestContext});
        } else if (!cacheEntry.pendingLoad.isDone()) {
            markConsumed(requestContext);
            ISurgeon surgeon1 = $surgeonFlag;
            return Futures.transform(cacheEntry.pendingLoad,
                    InstrumentAPI.support(surgeon1, "1")
                    ? (Function) surgeon1.surgeon$dispatch("1", new Object[0]) : new BackupActionIconClickListener(),
                    MoreExecutors.directExecutor());
        } else {
            return Futures.immediateFuture(new CheckResult(cacheEntry.state, cacheEntry.pageCount, cacheEntry.loaded));
        }
    }

    /**
     * Works under the manager's lock, checking in this order: UNKNOWN_ERROR gives ERROR, allowed
     * gives SUCCESS, SVIP or NOT_NEED_SVIP_RIGHT give SUCCESS, and LIMIT_FREE with a count of 0 or
     * less gives NEED_SVIP. LIMIT_FREE with a positive count, for example 3, spends one use
     * through a consume request if a cache entry exists for the tab's image type, and gives ERROR
     * otherwise.
     */
    public static ListenableFuture consumeAfterCheck(PaperSvipFreeCostManager paperSvipFreeCostManager, FilterItem filterItem, RequestContext requestContext, CheckResult checkResult) {
        ConsumeResult consumeResult;
        synchronized (paperSvipFreeCostManager) {
            if (checkResult.state == CheckState.UNKNOWN_ERROR) {
                consumeResult = new ConsumeResult(ConsumeCode.ERROR);
            } else if (checkResult.allowed) {
                consumeResult = new ConsumeResult(ConsumeCode.SUCCESS);
            } else if (checkResult.state == CheckState.SVIP || checkResult.state == CheckState.NOT_NEED_SVIP_RIGHT) {
                return Futures.immediateFuture(new ConsumeResult(ConsumeCode.SUCCESS));
            } else {
                if (checkResult.state != CheckState.LIMIT_FREE || checkResult.count <= 0) {
                    return (checkResult.state != CheckState.LIMIT_FREE || checkResult.count > 0) ? null : Futures.immediateFuture(new ConsumeResult(ConsumeCode.NEED_SVIP));
                }
                if (paperSvipFreeCostManager.cacheEntries.containsKey(Integer.valueOf(filterItem.getImageType()))) {
                    CacheEntry cacheEntry = paperSvipFreeCostManager.cacheEntries.get(Integer.valueOf(filterItem.getImageType()));
                    markConsumed(requestContext);
                    String commodityId = filterItem.getCommodityId();
                    String commodityType = filterItem.getCommodityType();
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "7")) {
                        return (ListenableFuture) surgeon.surgeon$dispatch("7", new Object[]{paperSvipFreeCostManager, commodityId, commodityType, cacheEntry});
                    }
                    // spend one of the remaining free uses
                    PayService.ConsumeFreeCountRequest consumeFreeCountRequest = new PayService.ConsumeFreeCountRequest();
                    consumeFreeCountRequest.setCommodityId(commodityId);
                    consumeFreeCountRequest.setCommodityType(commodityType);
                    // checkOnly is set to false for this request. AccountExitAction receives the
                    // request and the cache entry and completes the returned future.
                    consumeFreeCountRequest.setCheckOnly(false);
                    return CallbackToFutureAdapter.getFuture(new AccountExitAction(consumeFreeCountRequest, cacheEntry));
                }
                consumeResult = new ConsumeResult(ConsumeCode.ERROR);
            }
        }
        return Futures.immediateFuture(consumeResult);
    }

    /**
     * A null context is ignored, so callers that don't need the flag may pass null.
     */
    private static void markConsumed(@Nullable RequestContext requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            if (requestContext != null) {
                requestContext.consumed = true;
            }
        } else {
            surgeon.surgeon$dispatch("3", new Object[]{requestContext});
        }
    }

    /**
     * Load state for one image type. callbackFuture is the raw free-count query and pendingLoad is
     * that query mapped by FreeCostEntryUpdater, which is also given this entry. loaded, pageCount
     * and state are what awaitEntry reports once pendingLoad is done.
     */
    static class CacheEntry {
        public CacheEntry() {
        }

        @NonNull
        ListenableFuture<FreeCostResult> callbackFuture;
        boolean loaded;
        @NonNull
        ListenableFuture<CacheEntry> pendingLoad;
        int pageCount;
        CheckState state;
    }

    /**
     * Returns UNKNOWN_ERROR when the tab is missing, and NOT_NEED_SVIP_RIGHT unless the tab is
     * both an SVIP feature and free-cost enabled. A loaded entry is reused for every flag,
     * including FORCE_REQUEST. An unloaded entry is reused for CACHE, and for RETRY_WHEN_ERROR
     * unless its finished load reported UNKNOWN_ERROR. Every other case starts a new query.
     */
    public synchronized ListenableFuture<CheckResult> requestCheck(@PaperImageType int i, RequestFlag requestFlag, @Nullable RequestContext requestContext) {
        CacheEntry cacheEntry;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("5", new Object[]{this, Integer.valueOf(i), requestFlag, requestContext});
        }
        FilterItem tab = this.pageRepository.getTab(i);
        if (tab == null) {
            return Futures.immediateFuture(new CheckResult(CheckState.UNKNOWN_ERROR, 0, false));
        }
        if (tab.isSvipFeature() && tab.isFreeCostEnabled()) {
            checkCache:
            if (this.cacheEntries.containsKey(Integer.valueOf(i))) {
                CacheEntry cacheEntry2 = this.cacheEntries.get(Integer.valueOf(i));
                if (cacheEntry2.loaded) {
                    return awaitEntry(cacheEntry2, requestContext);
                }
                if (requestFlag != RequestFlag.FORCE_REQUEST) {
                    // For example, RETRY_WHEN_ERROR with a finished load in state UNKNOWN_ERROR
                    // leaves the block and queries again. With state LIMIT_FREE it falls through
                    // to awaitEntry.
                    if (requestFlag == RequestFlag.RETRY_WHEN_ERROR && cacheEntry2.pendingLoad.isDone()) {
                        try {
                            // pendingLoad is already done here, so get returns without blocking.
                            if (cacheEntry2.pendingLoad.get().state == CheckState.UNKNOWN_ERROR) {
                                this.cacheEntries.remove(cacheEntry2);
                                // the previous check failed, request it again
                                break checkCache;
                            }
                        } catch (Exception e) {
                            // A failed get is only logged, and the cached entry is then returned
                            // through awaitEntry.
                            Logger.error("", e);
                        }
                    }
                    return awaitEntry(cacheEntry2, requestContext);
                }
            }
            final String commodityId = tab.getCommodityId();
            final String commodityType = tab.getCommodityType();
            // An existing entry object is reused. Its old load is cancelled without interrupting,
            // so callers still waiting on it through awaitEntry see a cancelled future.
            if (this.cacheEntries.containsKey(Integer.valueOf(i))) {
                cacheEntry = this.cacheEntries.get(Integer.valueOf(i));
                try {
                    cacheEntry.pendingLoad.cancel(false);
                } catch (Exception e2) {
                    Logger.error("", e2);
                }
                cacheEntry.pendingLoad = null;
            } else {
                cacheEntry = new CacheEntry();
                this.cacheEntries.put(Integer.valueOf(i), cacheEntry);
            }
            final CacheEntry cacheEntry3 = cacheEntry;
            // FreeCostResolver starts the query with the tab's commodity id and type and the
            // caller's context. The future is kept on the entry as callbackFuture.
            ListenableFuture future = CallbackToFutureAdapter.getFuture(new FreeCostResolver(commodityId, commodityType, requestContext));
            cacheEntry3.callbackFuture = future;
            ISurgeon surgeon1 = $surgeonFlag;
            ListenableFuture pendingLoad = cacheEntry3.pendingLoad = Futures.transform(future,
                    InstrumentAPI.support(surgeon1, "2")
                    ? (Function) surgeon1.surgeon$dispatch("2", new Object[]{future, cacheEntry3})
                    : new FreeCostEntryUpdater(future, cacheEntry3), MoreExecutors.directExecutor());
            ISurgeon surgeon2 = $surgeonFlag;
            // The caller gets pendingLoad mapped to a CheckResult, so it completes only after
            // FreeCostEntryUpdater has run on the same entry.
            return Futures.transform(pendingLoad,
                    InstrumentAPI.support(surgeon2, "1")
                    ? (Function) surgeon2.surgeon$dispatch("1", new Object[0]) : new BackupActionIconClickListener(),
                    MoreExecutors.directExecutor());
        }
        return Futures.immediateFuture(new CheckResult(CheckState.NOT_NEED_SVIP_RIGHT, 0, false));
    }

    /**
     * For each image type whose tab is an SVIP free-cost feature, this requests a check with
     * FORCE_REQUEST and its own RequestContext, then chains consumeAfterCheck onto it; other types
     * are skipped. If no type qualifies it returns SUCCESS at once. Otherwise FutureResolver
     * receives allAsList of the per-type futures, which fails if any of them fails.
     */
    public synchronized ListenableFuture<ConsumeResult> requestCheckBatch(@NonNull HashSet<Integer> hashSet, @Nullable RequestContext requestContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ListenableFuture) surgeon.surgeon$dispatch("8", new Object[]{this, hashSet, requestContext});
        }
        ArrayList arrayList = new ArrayList();
        for (Integer next : hashSet) {
            FilterItem tab = this.pageRepository.getTab(next.intValue());
            if (tab != null && tab.isSvipFeature() && tab.isFreeCostEnabled()) {
                RequestContext requestContext2 = new RequestContext();
                arrayList.add(Futures.transformAsync(requestCheck(next.intValue(), RequestFlag.FORCE_REQUEST, requestContext2),
                        checkResult -> consumeAfterCheck(this, tab, requestContext2, checkResult), MoreExecutors.directExecutor()));
                // The outer context is marked if any type's own context was marked by the time
                // requestCheck returned.
                if (requestContext2.consumed) {
                    markConsumed(requestContext);
                }
            }
        }
        if (arrayList.size() == 0) {
            return Futures.immediateFuture(new ConsumeResult(ConsumeCode.SUCCESS));
        }
        ListenableFuture future = Futures.allAsList(arrayList);
        return CallbackToFutureAdapter.getFuture(new FutureResolver(future));
    }
}

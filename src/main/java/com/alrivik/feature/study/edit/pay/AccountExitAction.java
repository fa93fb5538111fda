package com.alrivik.feature.study.edit.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayService;

/**
 * Spends one free use through the pay service. On success the image type's entry counts one use
 * less and is marked as granted, so later checks of that type pass without spending again; a
 * refused request means the user needs SVIP, any other failure is an error.
 */
final class AccountExitAction implements CallbackToFutureAdapter.Resolver<PaperSvipFreeCostManager.ConsumeResult> {
    private final PayService.ConsumeFreeCountRequest request;
    private final PaperSvipFreeCostManager.CacheEntry cacheEntry;

    AccountExitAction(PayService.ConsumeFreeCountRequest request, PaperSvipFreeCostManager.CacheEntry cacheEntry) {
        this.request = request;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<PaperSvipFreeCostManager.ConsumeResult> completer) {
        PayService.<Object>consumeFreeCount(request, response -> {
            if (response != null && response.getCode() == PayResponse.Code.SUCCESS) {
                cacheEntry.loaded = true;
                cacheEntry.pageCount = Math.max(0, cacheEntry.pageCount - 1);
                completer.set(new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.SUCCESS));
            } else if (response != null && response.getCode() == PayResponse.Code.FAIL_BUSINESS_API) {
                completer.set(new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.NEED_SVIP));
            } else {
                completer.set(new PaperSvipFreeCostManager.ConsumeResult(PaperSvipFreeCostManager.ConsumeCode.ERROR));
            }
        });
        return "consumeFreeCount";
    }
}

/*
 * Gates watermark-removal export on the user's SVIP status and remaining free count, using a
 * commodity query from PayService. checkRemainCount and checkExportPermission both go through
 * queryPayResponse, which keeps one shared future; its result feeds the ScanParams store and the
 * view model's LiveData. When the user lacks rights, showPurchaseDialog parks one callback in
 * PurchaseCallbackState, answered either when the dialog is dismissed or when a member-change
 * notification arrives after the panel has closed. Lifecycle resume and pause toggle windowActive,
 * which gates the one-time purchase-success report.
 */
package com.alrivik.feature.study.edit.watermark;

import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;
import com.alrivik.feature.study.pay.PayService;
import com.ucweb.common.util.msg.NotificationDef;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.lang.ref.WeakReference;

import executor.ExecutorHolder;
import app.scan2.ExportRightCallback;
import app.scan2.PayFutureResolver;
import watermarkpay.PurchaseResultCallback;
import app.scan2.ScanLog;
import app.scan2.ScanParams;
import watermarkstat.PayReporter;

public class BookCaptureProcessor implements IRemoveMarkPayManager, LifecycleObserver {
    private final RemoveMarkViewModel viewModel;
    private final PurchaseCallbackState purchaseState;
    /**
     * Held weakly so the processor does not keep the page host alive; every read checks for null
     * and falls back to a page count of 0.
     */
    private final WeakReference<RemoveMarkPageHost> dialogHost;
    private final ScanParams commodityStore;
    /**
     * Shared by queryPayResponse and checkExportRight; replaced on each forced refresh.
     */
    private ListenableFuture<PayResponse<Commodity>> pendingResponse;
    /**
     * True between ON_RESUME and ON_PAUSE; read only by endPurchaseDisplay.
     */
    private boolean windowActive = false;

    public BookCaptureProcessor(Lifecycle lifecycle,
                                @NonNull ScanParams commodityStore,
                                @NonNull RemoveMarkViewModel viewModel,
                                RemoveMarkPageHost dialogHost) {
        this.viewModel = viewModel;
        // isBusy is seeded with the current SVIP flag here and later updated only through
        // setSvipState.
        viewModel.isBusy().setValue(isSvip());
        purchaseState = new PurchaseCallbackState();
        this.commodityStore = commodityStore;
        // Registers the annotated ON_RESUME and ON_PAUSE handlers below.
        lifecycle.addObserver(this);
        this.dialogHost = new WeakReference<>(dialogHost);
    }

    /**
     * Runs on the main executor once the export query future is done. Codes passed to
     * onExportRightChecked: 0 allows export because SVIP was reported; -1 means the query failed,
     * returned a non-success code, had no data or threw. With a positive free count the decision
     * goes to ExportRightCallback after a consume request; with none the purchase dialog opens and
     * PurchaseResultCallback answers later.
     */
    public static void checkExportRight(BookCaptureProcessor processor,
                                        ValueCallback2<Integer> onExportRightChecked,
                                        MutableLiveData<Boolean> waitState) {
        try {
            PayResponse<Commodity> response = processor.pendingResponse.get();
            if (response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
                Commodity commodity = response.getData();
                // Payment is required only when both the commodity's member type and the local
                // flag are non-SVIP; either one reporting SVIP falls through to the grant below.
                if (!MemberModel.isSvipMemberType(commodity.memberType) && !processor.isSvip()) {
                    ScanLog.logError("RemoveMarkPay", "remain free count %d ", response.getData().freeCount);
                    if (commodity.freeCount > 0) {
                        // Waiting is shown while the consume request runs; ExportRightCallback is
                        // handed waitState along with the caller's callback.
                        waitState.postValue(Boolean.TRUE);
                        ExportRightCallback consumeCallback = new ExportRightCallback(waitState, onExportRightChecked);
                        PayService.ConsumeRequest request = new PayService.ConsumeRequest();
                        request.setBizType("pay_wipe_write_scan");
                        request.setEntry("pay_wipe_write_scan_1");
                        request.setShowLoading(false);
                        PayService.consumeFreeCount(request, consumeCallback);
                        return;
                    }
                    // No free pages left, so waiting is cleared before the purchase dialog opens.
                    waitState.postValue(Boolean.FALSE);
                    processor.showPurchaseDialog(new PurchaseResultCallback(onExportRightChecked));
                    return;
                }
                // The commodity reports SVIP while the local flag did not, so the busy flag is
                // posted true; MemberManager2's own state is not changed here.
                processor.setSvipState(true);
                ScanLog.logError("RemoveMarkPay",
                        "local svip state is wrong (local_svip:%b , commodity_svip:%s , free_count:%d )", processor.isSvip(),
                        commodity.memberType, commodity.freeCount);
                onExportRightChecked.onReceiveValue(0);
                return;
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        // Reached on a non-success code, null data, or an exception from get().
        waitState.postValue(Boolean.FALSE);
        onExportRightChecked.onReceiveValue(-1);
    }

    /**
     * Completion step for the commodity future built in queryPayResponse. A successful response
     * with data is stored into commodityStore before completion, so listeners see the updated
     * store; the completer is set even for failed or null responses, so the future finishes
     * whenever this runs.
     */
    public static void onCommodityResolved(BookCaptureProcessor processor,
                                           CallbackToFutureAdapter.Completer<PayResponse<Commodity>> completer,
                                           PayResponse<Commodity> response) {
        if (response != null && response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
            Commodity commodity = response.getData();
            processor.commodityStore.applyCommodity(commodity);
        }
        completer.set(response);
    }

    @Override
    public ListenableFuture<PayResponse<Commodity>> checkRemainCount() {
        ScanLog.logInfo("RemoveMarkPay", "check and show remain count is_svip:%b", isSvip());
        // SVIP users skip the query; the returned future completes with null.
        if (isSvip()) {
            viewModel.getSuperVipState().setValue(RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP);
            return Futures.immediateFuture(null);
        } else {
            // Reuses any existing future rather than forcing a new query.
            ListenableFuture<PayResponse<Commodity>> response = queryPayResponse(false, false);
            // Runs on the main executor, so the setValue calls inside are on the main thread.
            response.addListener(() -> {
                try {
                    PayResponse<Commodity> commodityResponse = response.get();
                    if (commodityResponse != null && commodityResponse.getCode() == PayResponse.Code.SUCCESS && commodityResponse.getData() != null) {
                        Commodity commodity = commodityResponse.getData();
                        commodityStore.applyCommodity(commodity);
                        ScanLog.logInfo("RemoveMarkPay", "check user vip and free count  result (commodity_svip:%s , is_svip:%b , free_count:%d)", commodity.memberType, isSvip(), commodity.freeCount);
                        // Example: memberType reported as SVIP while the local flag is false still
                        // shows the SVIP state and posts the busy flag true.
                        if (MemberModel.isSvipMemberType(commodity.memberType) || isSvip()) {
                            setSvipState(true);
                            viewModel.getSuperVipState().postValue(RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP);
                        } else {
                            viewModel.getPageCount().setValue(commodityResponse.getData().freeCount);
                            viewModel.getSuperVipState().postValue(RemoveMarkViewModel.SuperVipUIState.SHOW_FREE_COUNT);
                        }
                    } else {
                        ScanLog.logError("RemoveMarkPay", "check error !");
                        // On failure the page count is reset to 0 and the remain-count indicator
                        // is hidden.
                        viewModel.getPageCount().setValue(0);
                        viewModel.getSuperVipState().postValue(RemoveMarkViewModel.SuperVipUIState.NOT_SHOW);
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                    ScanLog.logError("RemoveMarkPay", "check and show remain count crash \n %s", Log.getStackTraceString(e));
                }
            }, ExecutorHolder.main());
            return response;
        }
    }

    @Override
    public void onVipPurchaseClick() {
        ScanLog.logInfo("RemoveMarkPay", "user click vip purchase is_svip:%b", isSvip());
        if (isSvip()) {
            viewModel.getSuperVipState().setValue(RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP);
        } else {
            // Only a TRUE result updates the UI; false or null leaves the state as it is.
            showPurchaseDialog(aBoolean -> {
                if (aBoolean == Boolean.TRUE) {
                    viewModel.getSuperVipState().postValue(RemoveMarkViewModel.SuperVipUIState.SHOW_SVIP);
                }
            });
        }
    }

    private void setSvipState(boolean isSvip) {
        viewModel.isBusy().postValue(isSvip);
    }

    @Override
    public void handleMemberChange(int msgType, Message message) {
        // Only the two cloud-drive member notifications are handled; other message types are
        // ignored.
        if (msgType == NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED ||
                msgType == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED) {
            ScanLog.logInfo("RemoveMarkPay", "receive cloud driver member state change showing_panel:%b , is_svip:%b", purchaseState.showingPanel, isSvip());
            setSvipState(isSvip());
            // 当支付对话框出现时，不应该回调进行后续处理
            //当收到 vip 状态回调时，进行 dialog 的支付回调
            if (!purchaseState.showingPanel && purchaseState.pendingCallback != null) {
                ScanLog.logInfo("RemoveMarkPay", "do purchase callback when receive cloud driver member state change");
                purchaseState.pendingCallback.onReceiveValue(isSvip());
                purchaseState.pendingCallback = null;
            }
            // Runs even with no pending callback, so a member change that makes the user SVIP can
            // still trigger the success report.
            endPurchaseDisplay();
        }
    }

    @Override
    public boolean checkExportPermission(@NonNull MutableLiveData<Boolean> waitState,
                                         @NonNull ValueCallback2<Integer> onExportRightChecked) {
        ScanLog.logInfo("RemoveMarkPay", "check user export right is_svip:%b", isSvip());
        // The boolean result says whether the answer is asynchronous: false means the callback has
        // already run with 0.
        if (isSvip()) {
            //如果是超级vip，则不需要检查导出权限
            onExportRightChecked.onReceiveValue(0);
            return false;
        } else {
            // Forces a fresh query, so the export decision uses the current free count.
            ListenableFuture<PayResponse<Commodity>> response = queryPayResponse(true, true);
            //如果结果尚未获取
            if (!response.isDone()) {
                //post start
                waitState.postValue(true);
            }
            response.addListener(() -> checkExportRight(this, onExportRightChecked, waitState), ExecutorHolder.main());
            return true;
        }
    }

    /**
     * Synchronized so concurrent callers see one cached future. forceRefresh or an empty cache
     * starts a new commodity query through PayFutureResolver, which receives this processor and
     * the request; otherwise the existing future is returned, finished or not.
     */
    public synchronized ListenableFuture<PayResponse<Commodity>> queryPayResponse(boolean forceRefresh, boolean useResultIfSuccess) {
        if (forceRefresh || pendingResponse == null) {
            PayService.CommodityQuery request = new PayService.CommodityQuery();
            request.setBizType("pay_wipe_write_scan");
            request.setEntry("pay_wipe_write_scan_1");
            pendingResponse = CallbackToFutureAdapter.getFuture(new PayFutureResolver(this, request));
        } else if (useResultIfSuccess && pendingResponse.isDone()) {
            // A failed get() is swallowed and the cached future is returned below.
            try {
                PayResponse<Commodity> response = pendingResponse.get();
                if (response.getCode() == PayResponse.Code.SUCCESS) {
                    return pendingResponse;
                }
            } catch (Exception e) {
            }
        }
        return pendingResponse;
    }

    public boolean isSvip() {
        return MemberManager2.isSvip();
    }

    private void showPurchaseDialog(ValueCallback2<Boolean> callback) {
        // Only one callback is kept: an unanswered earlier one is answered at once with the
        // current SVIP flag before being replaced.
        if (purchaseState.pendingCallback != null) {
            ScanLog.logInfo("RemoveMarkPay", "callback old invoke Immediately");
            // 在对话框展示时，又有一次返回。应该立刻结束上一次回调
            purchaseState.pendingCallback.onReceiveValue(isSvip());
            purchaseState.pendingCallback = null;
        }
        purchaseState.showingPanel = true;
        purchaseState.pendingCallback = callback;
        // Armed per display so endPurchaseDisplay reports success at most once for this showing.
        purchaseState.needsDismissReport = true;
        ScanLog.logInfo("RemoveMarkPay", "show svip purchase dialog");
        int pageCount = dialogHost.get() != null ? dialogHost.get().getPageCount() : 0;
        PayReporter.reportPurchaseShow(commodityStore, pageCount);
        // Dismiss listener: clears showingPanel and answers the parked callback unless the
        // member-change path already did.
        MemberManager2.showSvipPurchaseDialog(AppContextHolder.getContext(), "camera_scan_handwrite", dialog -> {
            purchaseState.showingPanel = false;
            if (purchaseState.pendingCallback != null) {
                ScanLog.logInfo("RemoveMarkPay", "do purchase callback when dialog dismiss is_svip:%b", isSvip());
                purchaseState.pendingCallback.onReceiveValue(isSvip());
                endPurchaseDisplay();
                purchaseState.pendingCallback = null;
            }
        });
    }

    /**
     * Reports purchase success only when the user is now SVIP, the window is resumed, and this
     * display has not been reported yet.
     */
    private void endPurchaseDisplay() {
        if (isSvip()) {
            // 窗口可见且本次展示尚未上报时，上报一次购买结果
            if (windowActive && purchaseState.needsDismissReport) {
                int pageCount = dialogHost.get() != null ? dialogHost.get().getPageCount() : 0;
                PayReporter.reportPurchaseSuccess(commodityStore, pageCount);
                purchaseState.needsDismissReport = false;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onWindowActive() {
        windowActive = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onWindowInactive() {
        windowActive = false;
    }

    /**
     * Shared by showPurchaseDialog and handleMemberChange: showingPanel decides which of them
     * answers pendingCallback, and needsDismissReport limits the success report to one per
     * display.
     */
    private static class PurchaseCallbackState {
        boolean showingPanel;
        ValueCallback2<Boolean> pendingCallback;
        boolean needsDismissReport;
    }
}

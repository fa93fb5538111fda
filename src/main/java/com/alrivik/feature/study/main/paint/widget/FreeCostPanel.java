package com.alrivik.feature.study.main.paint.widget;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Asks how many free uses of a paid paint tool the user has left (the commodity of the item,
 * checked by the membership service: logged out, member, or a number of free uses). For an
 * export the answer must allow the use: no free use left means payment is needed. The answer is
 * delivered on the main thread; the loading listener hears the wait start and end.
 */
public class FreeCostPanel {

    private CameraVipPurchasePanelManager.VIP_TYPE vipType = CameraVipPurchasePanelManager.VIP_TYPE.VIP;
    @Nullable
    private FreeCostResult lastResult;
    private final Map<String, String> lastStat = new HashMap<>();

    public void setVipType(@Nullable CameraVipPurchasePanelManager.VIP_TYPE vipType) {
        this.vipType = vipType == null ? CameraVipPurchasePanelManager.VIP_TYPE.VIP : vipType;
    }

    public CameraVipPurchasePanelManager.VIP_TYPE getVipType() {
        return vipType;
    }

    @Nullable
    public FreeCostResult getLastResult() {
        return lastResult;
    }

    /**
     * Checks the free uses of the item (the commodity) for the page. forExport: the use is about to
     * happen, so no free use left gives NEED_PAY. The stat values go with the last answer.
     */
    public void requestFreeCost(String uploadBizId, String title, String itemId, String pageId, final boolean forExport,
                                @Nullable Map<String, String> statParams, @Nullable final ValueCallback2<FreeCostResult> callback,
                                @Nullable final ValueCallback2<Boolean> loadingListener) {
        lastStat.clear();
        if (statParams != null) {
            lastStat.putAll(statParams);
        }
        lastStat.put("upload_biz_id", uploadBizId == null ? "" : uploadBizId);
        lastStat.put("page_id", pageId == null ? "" : pageId);
        lastStat.put("title", title == null ? "" : title);
        if (loadingListener != null) {
            loadingListener.onReceiveValue(Boolean.TRUE);
        }
        final String commodityType = vipType == CameraVipPurchasePanelManager.VIP_TYPE.SVIP ? "svip" : "vip";
        final ListenableFuture<Object> future = CallbackToFutureAdapter.getFuture(completer ->
                PaperSvipFreeCostManager.fetchFreeCost(itemId, commodityType, null, completer));
        future.addListener(() -> {
            FreeCostResult result;
            try {
                Object value = future.get();
                result = value instanceof FreeCostResult ? (FreeCostResult) value
                        : new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR);
            } catch (ExecutionException | InterruptedException | RuntimeException e) {
                result = new FreeCostResult(SvipFreeCostCommonLayout.State.ERROR);
            }
            if (forExport && result.state == SvipFreeCostCommonLayout.State.FREE_COUNT && result.freeCount <= 0) {
                result = new FreeCostResult(SvipFreeCostCommonLayout.State.NEED_PAY);
            }
            final FreeCostResult answer = result;
            ThreadManager.post(2, () -> {
                lastResult = answer;
                if (loadingListener != null) {
                    loadingListener.onReceiveValue(Boolean.FALSE);
                }
                if (callback != null) {
                    callback.onReceiveValue(answer);
                }
            });
        }, Runnable::run);
    }
}

/*
 * Checks whether the user may run resolution improvement and publishes the result to the view
 * model's retry and available-times LiveData. Member status comes from MemberManager2, and free
 * counts come from a commodity query cached as a future in getCommodityFuture, which both check
 * methods wait on through a listener on the shared executor. When the user has no SVIP and no free
 * count, jumpSVIPPurchase opens the purchase panel and keeps a single pending purchaseCallback.
 * That callback is delivered on panel dismissal or on a later member-change notification.
 * Lifecycle events keep the resumed flag current.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.os.Message
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager
import com.alrivik.feature.study.main.member.MemberManager2
import com.alrivik.feature.study.pay.Commodity
import com.alrivik.feature.study.pay.PayResponse
import com.alrivik.feature.study.pay.PayService
import com.alrivik.feature.study.pay.PayService.CommodityQuery
import com.alrivik.feature.study.pay.PayService.ConsumeFreeCountRequest
import com.alrivik.feature.study.pay.PreOrder
import com.ucweb.common.util.msg.NotificationDef
import logging.Logger2
import logging.TopicLogger
import executor.ExecutorHolder

class ResolutionImprovePayManager(
    lifecycle: Lifecycle,
    private val viewModel: ResolutionImproveViewModel
) : LifecycleEventObserver {

    /**
     * Last commodity from a successful query; a failed query leaves the previous value in place.
     */
    private var commodity: Commodity? = null

    /**
     * True from the moment the panel is requested until its dismiss callback runs;
     * onNotificationEvent only delivers the pending callback while this is false.
     */
    private var showPayPanel = false
    /**
     * At most one pending panel result, cleared after it is invoked.
     */
    private var purchaseCallback: ((isSVip: Boolean) -> Unit)? = null
    /**
     * Most recent query future; later calls reuse it unless they ask for a fresh query.
     */
    private var commodityFuture: ListenableFuture<PayResponse<Commodity>>? = null

    private var pendingMemberCheck = false
    private var resumed = false

    /**
     * Seeds the retry state with the current SVIP status before any query, then starts observing
     * the lifecycle.
     */
    init {
        viewModel.retryLiveData.value = isSvip()
        lifecycle.addObserver(this)
    }

    fun checkAndShowRemainCount() {
        Logger2.log(TopicLogger.DEFAULT, TAG, "[checkAndShowRemainCount] isSvip=${isSvip()}")
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            Logger2.log(TopicLogger.DEFAULT, TAG, "[checkAndShowRemainCount] is unlogged")
            return
        }
        if (isSvip()) {
            viewModel.retryLiveData.value = true
            return
        }
        // Reuses a cached query if one exists, so the displayed count may come from an earlier
        // response.
        val currentFuture = getCommodityFuture(false)
        currentFuture?.addListener({
            try {
                val response = commodityFuture?.get()
                // A failed or empty response shows zero free uses, and retry falls back to the
                // live SVIP status.
                if (response?.code != PayResponse.Code.SUCCESS || response?.data == null) {
                    viewModel.availableTimesLiveData.value = 0
                    postSvipState(isSvip())
                } else if (MemberModel.isSvipType(commodity?.memberType) || isSvip()) {
                    postSvipState(true)
                } else {
                    viewModel.availableTimesLiveData.value = commodity?.freeCount ?: 0
                    postSvipState(false)
                }
            } catch (e: Exception) {
                // ignore
            }
        }, ExecutorHolder.getExecutor())
    }

    private fun postSvipState(isSvip: Boolean) {
        viewModel.retryLiveData.postValue(isSvip)
    }

    /**
     * The callback gets true for SVIP users, for the exempt type, after a successful consume
     * request, or when the commodity is an SVIP type. It gets false on a failed query or zero free
     * count. If an exception is thrown inside the listener it is swallowed and the callback is not
     * called.
     */
    fun checkUserRightsAndConsume(callback: (allow: Boolean) -> Unit) {
        Logger2.log(TopicLogger.DEFAULT, TAG, "[checkUserRightsAndConsume] isSvip=${isSvip()}")
        if (isSvip()) {
            viewModel.retryLiveData.value = true
            callback.invoke(true)
            return
        }
        // 该类型无需校验权益
        if (viewModel.resolveCurrentType().toFilterCode() == 4096) {
            callback.invoke(true)
            return
        }
        // Always issues a new query, so the decision rests on current server data.
        val currentFuture = getCommodityFuture(true)
        currentFuture?.addListener({
            try {
                val response = commodityFuture?.get()
                if (response?.code != PayResponse.Code.SUCCESS || response?.data == null) {
                    viewModel.availableTimesLiveData.value = 0
                    postSvipState(isSvip())
                    callback(false)
                } else if (MemberModel.isSvipType(commodity?.memberType) || isSvip()) {
                    postSvipState(true)
                    callback(true)
                } else if ((commodity?.freeCount ?: 0) > 0) {
                    viewModel.availableTimesLiveData.value = commodity?.freeCount ?: 0
                    reportConsumeFreeCount { response ->
                        notifyPurchaseResult(callback, response)
                    }
                    postSvipState(false)
                } else {
                    viewModel.availableTimesLiveData.value = 0
                    callback(false)
                    postSvipState(false)
                }
            } catch (e: Exception) {
                // ignore
            }
        }, ExecutorHolder.getExecutor())
    }

    private fun notifyPurchaseResult(callback: ((isSVip: Boolean) -> Unit), response: PayResponse<PreOrder>?) {
        callback.invoke(response?.code == PayResponse.Code.SUCCESS)
    }

    /** Gets the membership result once the pay panel has closed (see onNotificationEvent). */
    fun setPurchaseCallback(callback: (isSVip: Boolean) -> Unit) {
        purchaseCallback = callback
    }

    /**
     * For an SVIP user, this only sets retry to true and never calls callback.
     */
    fun jumpSVIPPurchase(callback: ((isSVip: Boolean) -> Unit)?) {
        Logger2.log(TopicLogger.DEFAULT, TAG, "[jumpSVIPPurchase] isSVip=${isSvip()}")
        if (isSvip()) {
            viewModel.retryLiveData.value = true
            return
        }
        val onSvipPanelResult: (isSV: Boolean) -> Unit = { isSVip ->
            viewModel.retryLiveData.value = isSVip
            callback?.invoke(isSVip)
        }
        showSVipPanel(onSvipPanelResult)
    }

    /**
     * If a result is already pending, that earlier callback receives false and is cleared. The new
     * callback is dropped and no panel opens.
     */
    private fun showSVipPanel(onSvipPanelResult: (isSV: Boolean) -> Unit) {
        if (purchaseCallback != null) {
            Logger2.log(TopicLogger.DEFAULT, TAG, "[showSVIPPurchasePanel] already showing pay panel")
            purchaseCallback?.invoke(false)
            purchaseCallback = null
            return
        }
        showPayPanel = true
        purchaseCallback = onSvipPanelResult
        // 每次调起SVIP开通面板时，将待处理的 member check 置为 true
        pendingMemberCheck = true
        Logger2.log(TopicLogger.DEFAULT, TAG, "[showSVIPPurchasePanel] show pay panel")
        // The trailing lambda runs when the panel is dismissed and reports the SVIP status at that
        // moment.
        MemberManager2.showVipPurchasePanel(
            AppContextHolder.getContext(),
            CameraVipPurchasePanelManager.VIP_TYPE.VIP,
            "payhdjpg_save",
            "hdjpg",
            null
        ) {
            showPayPanel = false
            Logger2.log(TopicLogger.DEFAULT, TAG, "[showSVIPPurchasePanel] do purchase callback when dialog dismiss isSVip=${isSvip()}")
            purchaseCallback?.invoke(isSvip())
            purchaseCallback = null
        }
    }

    private fun isSvip(): Boolean {
        return MemberManager2.isSvip()
    }

    private fun reportConsumeFreeCount(responseAction: ValueCallback2<PayResponse<PreOrder>>) {
        Logger2.log(TopicLogger.DEFAULT, TAG, "[reportConsumeFreeCount]")
        val req = ConsumeFreeCountRequest()
        req.setBiz("photo_scan")
        req.setProduct("shd_img")
        req.setPaid(false)
        PayService.requestPreOrder(req, responseAction)
    }

    /**
     * Synchronized so that concurrent callers do not start two queries or overwrite the cached
     * future mid-update.
     */
    @Synchronized
    private fun getCommodityFuture(fresh: Boolean): ListenableFuture<PayResponse<Commodity>>? {
        if (fresh || commodityFuture == null) {
            val future = CallbackToFutureAdapter.getFuture<PayResponse<Commodity>> { completer ->
                val q = CommodityQuery()
                q.setBiz("photo_scan")
                q.setProduct("shd_img")
                PayService.queryCommodity(q) {
                    // The commodity field is updated only on success, but the completer always
                    // gets the response, including null or failures, so listeners always run.
                    if (it != null && it.code == PayResponse.Code.SUCCESS && it.data != null) {
                        commodity = it.data
                        Logger2.log(
                            TopicLogger.DEFAULT,
                            TAG,
                            "[checkRemainCount] commodity svip=${commodity?.memberType}, freeCount=${commodity?.freeCount}"
                        )
                    }
                    completer.set(it)
                }
                // The resolver's return value is only the future's optional debug tag.
                null
            }
            commodityFuture = future
            return future
        }
        return commodityFuture
    }

    /**
     * Reacts only to the two member-change notification types and ignores all others.
     */
    fun onNotificationEvent(type: Int, message: Message?) {
        if (type == NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED
            || type == NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED
        ) {
            Logger2.log(TopicLogger.DEFAULT, TAG, "[onNotificationEvent] showPayPanel:$showPayPanel, isSVip:${isSvip()}")
            postSvipState(isSvip())
            // 面板已关闭且回调仍未执行时，以当前会员状态回调
            if (purchaseCallback != null && !showPayPanel) {
                purchaseCallback?.invoke(isSvip())
                purchaseCallback = null
            }
            // The pending member check is cleared only after a member change while the screen is
            // resumed, the user is SVIP, and a panel was opened earlier.
            if (isSvip().not() || resumed.not() || pendingMemberCheck.not()) {
                return
            }
            pendingMemberCheck = false
        }
    }

    /**
     * The resumed flag is true between ON_RESUME and ON_PAUSE; other events leave it unchanged.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when {
            event == Lifecycle.Event.ON_RESUME -> {
                resumed = true
            }
            event == Lifecycle.Event.ON_PAUSE -> {
                resumed = false
            }
        }
    }

    companion object {
        private const val TAG = "ResolutionImprovePayManager"
    }
}

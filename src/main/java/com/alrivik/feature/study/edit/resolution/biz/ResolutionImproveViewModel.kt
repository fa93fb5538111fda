/*
 * Holds the state and statistics logic for the resolution-improve edit page. It exposes LiveData
 * flags and ClickCallback queues for the UI to observe, builds the shared statistics parameters,
 * and enqueues one edit request for each configured filter that maps to a known resolution type.
 * Results of those requests come back through per-filter callbacks, which clear the loading flag
 * and then report either an error or a success. The page's current resolution type is read fresh
 * from the session on each call and compared with the type captured at construction.
 */
package com.alrivik.feature.study.edit.resolution.biz

import androidx.lifecycle.MutableLiveData
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.study.edit.ResolutionImproveFilterConfigHelper
import com.alrivik.feature.study.edit.resolution.manager.BaseConfig
import com.alrivik.feature.study.edit.resolution.manager.BaseMetaCache
import com.alrivik.feature.study.edit.resolution.manager.BaseViewModel
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest
import com.alrivik.feature.study.edit.view.filter.FilterUIConfig
import com.alrivik.feature.study.main.CameraEventHub
import com.alrivik.feature.study.main.member.MemberManager2
import com.alrivik.feature.study.paper.ResolutionImproveType
import liveevent.ClickCallback

class ResolutionImproveViewModel(
    config: BaseConfig,
    session: BaseMetaCache
) : BaseViewModel(config, session) {

    val processingQueue = ClickCallback<CameraEventHub.MainEvent>()
    val abandonedQueue = ClickCallback<CameraEventHub.MainEvent>()
    val finishedQueue = ClickCallback<CameraEventHub.MainEvent>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Boolean>()
    val successQueue = ClickCallback<CameraEventHub.MainEvent>()
    val retryLiveData = MutableLiveData<Boolean>()
    val availableTimesLiveData = MutableLiveData<Int>()

    // resolution type of the page when this view model was created
    val initialResolutionType = resolveCurrentType()

    /**
     * Falls back to an empty id when the host meta has no session id.
     */
    val sessionId: String
        get() = session.host.meta.sessionId ?: ""

    val hasPendingRequests: Boolean
        get() = meta.isReady

    // whether the page's current resolution type differs from the initial one
    val isResolutionChanged: Boolean
        get() = initialResolutionType != resolveCurrentType()

    /**
     * Member parameters go in first, so the keys set below overwrite any same-named entries from
     * MemberManager2.
     */
    override fun buildStatParams(): HashMap<String, String> {
        val statMap = HashMap<String, String>()
        statMap.putAll(MemberManager2.getStatParams())
        statMap["member_type"] = MemberModel.getInstance().getMemberType()
        statMap["session_id"] = sessionId
        // Reports "0" until a value has been posted to availableTimesLiveData.
        statMap["available_times"] = availableTimesLiveData.value?.toString() ?: "0"
        statMap["login_state"] =
            CameraAccountManager.getInstance().getLoginState().toString()
        // The open_source key is added only when the meta params exist and contain it.
        meta.params?.get("open_source")?.let {
            statMap["open_source"] = it
        }
        return statMap
    }

    override fun prepareFilters() {
        super.prepareFilters()
        // Returns without enqueueing anything when the host has no such service or it is not a
        // ResolutionImproveFilterConfigHelper; the base filters are still prepared above.
        val configHelper = session.host.getService(
            "resolution_improve_filter_config_helper"
        ) as ResolutionImproveFilterConfigHelper? ?: return
        configHelper.getFilters().forEach { config ->
            val type = ResolutionImproveCodes.fromFilterCode(config.filterType)
            val filterName = ResolutionImproveCodes.filterNameOf(config.filterType)
            // Filters whose code maps to no resolution type are skipped, so only recognised codes
            // produce an edit request.
            if (type != null) {
                enqueueEdit(filterName, object :
                    BaseViewModel.Callback {
                    override fun onEditRequestEnqueue(editUpdateRequest: EditUpdateRequest?) {
                        ULog.i("ResolutionImproveViewModel", "$filterName onEditRequestEnqueue")
                    }

                    override fun onEditRequestFinish(
                        b: Boolean,
                        editUpdateRequest: EditUpdateRequest?,
                        errorReason: EditRequestCallback.ErrorReason?
                    ) {
                        ULog.i("ResolutionImproveViewModel", "$filterName onEditRequestFinish")
                        // Loading is cleared on every finish, whether the request succeeded,
                        // failed or was canceled.
                        loadingLiveData.postValue(false)
                        if (!b) {
                            // A failure whose reason code is "request_canceled" is only logged, so
                            // a cancel never shows the error state.
                            if (errorReason != null && errorReason.code == "request_canceled") {
                                ULog.i("ResolutionImproveViewModel", "$filterName canceled")
                            } else {
                                errorLiveData.postValue(true)
                            }
                        } else {
                            // Posts null as the event, so observers react only to the fact that a
                            // request succeeded.
                            successQueue.post(null)
                        }
                    }

                    override fun onAbandon(editUpdateRequest: EditUpdateRequest?) {
                        ULog.i("ResolutionImproveViewModel", "$filterName onAbandon")
                    }
                })
            }
        }
    }

    /**
     * Records a statistics event only when the chosen filter differs from the page's current type;
     * picking the type already applied records nothing.
     */
    fun retryFilter(filterUIConfig: FilterUIConfig, isRetry: Boolean) {
        if (!isFilterChanged(filterUIConfig)) {
            return
        }
        val type = ResolutionImproveCodes.filterNameOf(filterUIConfig.code)
        // The event is named by the filter's name, and isRetry tells a retry apart from a first
        // attempt.
        session?.statEvent(
            type,
            mutableMapOf<String, Any>(
                "isRetry" to isRetry,
            )
        )
    }

    fun cancelFilter(filterUIConfig: FilterUIConfig) {
        // Records a "cancel" event with no extra parameters.
        session?.statEvent("cancel", null)
    }

    fun resolveCurrentType(): ResolutionImproveType {
        // Any null link from session to request, such as a page without a paper model, gives
        // ResolutionImproveType.DEFAULT.
        return session?.page?.pageModel?.paperModel?.request?.improveType
            ?: ResolutionImproveType.DEFAULT
    }

    fun isFilterChanged(filterUIConfig: FilterUIConfig): Boolean {
        // If the code maps to no type, the null result never equals the non-null current type, so
        // the filter counts as changed.
        return resolveCurrentType() != ResolutionImproveCodes.fromFilterCode(filterUIConfig.code)
    }
}

/*
 * On lifecycle create, this action gathers statistic parameters from the state and the member
 * status, registers them as common params, and reports the page show on the IO dispatcher. After
 * that, it dispatches a retry for edited pictures that were never uploaded. The common params are
 * registered before the page-show report is sent.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 生命周期创建时的 action
 */
class LifecycleCreateShowAction(private val memberStatus: String?) :
    ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val map = mutableMapOf<String, String?>().apply {
            put("page_entry", state.entry)
            put("file_entry", state.assetInfo?.source)
            put("file_id", state.assetInfo?.fid)
            put("camera_member", memberStatus)
            put("upload_state", state.assetInfo?.uploadState)
            // A null subFileCnt puts a null value under picture_number.
            put("picture_number", state.assetInfo?.subFileCnt?.toString())
            // A member status of "2" or "3" gives page_type "0". Any other value, including null,
            // gives "1".
            put("page_type", if (memberStatus == "2" || memberStatus == "3") "0" else "1")
            put(
                "file_type",
                when (state.tabIndex) {
                    0 -> "pic"
                    1 -> "pdf"
                    2 -> "word"
                    3 -> "excel"
                    else -> ""
                }
            )
            put("is_certificates", if (state.isCertificates) "1" else "0")
        }
        LanvoVioStatHelper.addCommonParams(map)

        // withContext suspends until the report call returns, so the retry dispatch comes after
        // the page-show statistic.
        withContext(Dispatchers.IO) {
            LanvoVioStatHelper.statPageShow()
        }
        // Pictures whose edited image was saved but never reached the server (upload state "5")
        // are uploaded again.
        store.dispatch(AssetImageChangeRetryAction())
    }
}

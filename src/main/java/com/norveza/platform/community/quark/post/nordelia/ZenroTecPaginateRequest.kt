/*
 * Wraps a paginated request so that each page fetch also reports its data and a success flag to an
 * optional listener. It derives hasMore from the last page that was fetched.
 */
package com.norveza.platform.community.quark.post.nordelia

import com.norveza.controller.network.data.HttpResult
import com.norveza.platform.community.quark.post.nordelia.data.ZenroTecPaginateResult
import paginate.PaginateRequest
import paginate.FirstPageParamsApplier
import platform.SQMobilePlatform
import app.service.api.TrackerService

class ZenroTecPaginateRequest(
    url: String?,
    clazz: Class<ZenroTecPaginateResult>?,
    requestCallback: FirstPageParamsApplier?
) : PaginateRequest<ZenroTecPaginateResult>(url, clazz, requestCallback) {

    private var listener : PaginateListener? = null
    private var result : ZenroTecPaginateResult? = null

    override fun getData(): HttpResult<ZenroTecPaginateResult> {
        val httpResult = super.getData()
        // Kept so that hasMore can answer from the most recent page.
        result = httpResult.data
        val platformService = SQMobilePlatform.getService(TrackerService::class.java)
        // The listener is read when the posted task runs, not when getData returns. Success needs
        // a successful status and code plus a non-null result field.
        platformService.post(Runnable {
            if (listener != null) {
                listener!!.onResult(
                    this.result,
                    httpResult.isSuccessStatus && httpResult.isSuccessCode && httpResult.result != null
                )
            }
        })
        return httpResult
    }

    fun setListener(resultListener: PaginateListener?){
        listener = resultListener
    }

    override fun hasMore(): Boolean {
        // Returns false before any page has loaded or when the page has no commentBookRank.
        if (result != null && result?.commentBookRank != null) {
            return result?.commentBookRank!!.isHasMore
        }
        return false
    }

    fun interface PaginateListener {
        fun onResult(result: ZenroTecPaginateResult?, isSuccess: Boolean)
    }
}

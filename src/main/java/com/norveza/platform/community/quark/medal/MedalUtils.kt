/*
 * Top-level medal helpers. One sends a wear request for a medal and reports the outcome through a
 * nullable callback. One sends the ids of displayed medals and ignores the reply. One fills a
 * tracking parameter map from a medal list. One records an exposure event when a medal's JSON URL
 * fails to load.
 */
package com.norveza.platform.community.quark.medal

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.alrivik.feature.readingcenter.operate.dialog.MedalWearCallback
import app.network.ResultCallback
import api.ApiRequest
import app.service.api.EventService
import platform.SQMobilePlatform

fun wearMedal(medalId: Long, action: Int, medalWearCallback: MedalWearCallback?) {
    ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/medal/user/wear"))
        .apply {
            addParam("medalId", medalId.toString())
            addParam("action", action.toString())
        }
        .execute(object : ResultCallback<MedalInfo>() {
            override fun onFailure(httpException: HttpException) {
                medalWearCallback?.onWearResult(false, null)
            }

            override fun onSuccess(result: HttpResult<MedalInfo>) {
                // A reply counts as success only when both the code check and the status check
                // pass. Any other reply, like a network failure, reports false with no medal data.
                if(result.isSuccessCode && result.isSuccessStatus){
                    medalWearCallback?.onWearResult(true, result.data)
                }else{
                    medalWearCallback?.onWearResult(false, null)
                }
            }
        })
}


fun medalDialogExpose(medalList: List<MedalInfo>?) {
    medalList?.also {
        // Ids are joined with commas, so medals 3 and 7 give "3,7". A null list sends no request,
        // while an empty list still sends one with an empty string.
        val medalIds = it.joinToString(",") { it.medalId.toString() }
        ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/my/medal/show"))
            .apply {
                addParam("medalIds", medalIds)
            }
            .execute(object : ResultCallback<Any>() {
                override fun onFailure(httpException: HttpException) {
                }

                override fun onSuccess(result: HttpResult<Any>) {
                }

            })
    }
}

/**
 * Writes into the map it is given and returns that same map. A null or empty list leaves the map
 * unchanged.
 */
fun addMedalParams(params: MutableMap<String, String>, medalList: List<MedalInfo>?): Map<String, String> {
    medalList?.also {
        if (it.isNotEmpty()) {
            params["unlocked_medal_cnt"] = it.size.toString()
            // Ids are joined with underscores here, so medals 3 and 7 give "3_7".
            val medalIdString = it.joinToString("_") { it.medalId.toString() }
            params["medal_id"] = medalIdString

            //一个或者多个勋章时的处理
            params["medal_name"] = if (it.size > 1) "" else it[0].medalName
            // Like medal_name above, the level is filled only when exactly one medal is unlocked.
            // With two or more medals, both fields are set to empty strings.
            params["medal_level"] = if (it.size > 1) "" else it[0].level.toString()
        }
    }
    return params
}

fun reportMedalJsonFailure(id: String, fail_url: String?) {
    // A null fail_url is sent as an empty string, so the parameter map never holds a null value.
    SQMobilePlatform.get(EventService::class.java).trackExposure("page_virtual", "page_virtual","page_virtual_medal_dialog_json_url_fail", hashMapOf<String, String>().apply {
        put("fail_bizId", id)
        put("fail_url", fail_url ?: "")
    })
}

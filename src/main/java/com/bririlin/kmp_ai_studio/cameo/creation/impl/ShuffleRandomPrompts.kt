/*
 * Builds the coroutine block for shuffling random prompts. A local extension on
 * CameoRandomPromptResponse reads data.lorvaRel and shows a network-error toast and stops if it is
 * absent. Otherwise it converts that prompt with LorvaRel.fromPromptData and builds a role list
 * from data.profiles.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import kotlinx.coroutines.CoroutineScope
import cameo.LorvaRel
import cameo.CameoRole
import app.bridge4.ToastLocator

/**
 * 洗牌随机提示词
 */
internal fun shuffleRandomPrompts(): suspend CoroutineScope.() -> Unit = {

    // 处理随机提示词接口的返回结果
    suspend fun CameoRandomPromptResponse.handleResponse() {
        val promptData = data?.lorvaRel
        // A null data and a null lorvaRel both end here, because the safe call yields null in
        // either case.
        if (promptData == null) {
            ToastLocator.locate().showToast("网络异常，请稍后重试")
            return
        }

        LorvaRel.fromPromptData(promptData)

        val roleList = buildList {
            // data is non-null here because promptData was read from it. A null profiles list
            // leaves roleList empty, and any profile for which fromRoleData (given RoleType.OTHER)
            // returns null is skipped.
            data!!.profiles?.forEach { profile ->
                CameoRole.fromRoleData(RoleType.OTHER, profile)
                    ?.let { add(it) }
            }
        }

        throw NullPointerException()
    }

    throw NullPointerException()
}

/*
 * Loads the tab configuration for the community multifunction page and always answers with a
 * non-null CommunityFunctionInfo. loadData runs a NETWORK_ONLY operation workflow inside a
 * Runnable passed to TrackerService.postDelayed. It parses the JSON reply against the recommend
 * tab and hands the outcome back through TrackerService.post. An empty reply, a disabled
 * HomeSwitch or a null parse result falls back to a built-in follow-and-recommend layout.
 */
package com.norveza.platform.community.quark.home.multifunction

import android.text.TextUtils
import locator.ServiceLocator
import app.service.api.TrackerService
import operation2.OperationRegistry
import com.google.gson.Gson
import com.norveza.platform.community.quark.home.HomeSwitch
import com.norveza.platform.community.quark.home.data.CommunityFunctionInfo
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.operation.core.Request
import novel.tab.NovelTabInfo
import org.json.JSONObject
import java.util.HashMap

class CommunityFunctionViewModel {
    private val abilityApi: TrackerService =
        ServiceLocator.getService(TrackerService::class.java)

    fun loadData(
        recommendTabInfo: NovelTabInfo,
        result: (String, CommunityFunctionInfo?) -> Unit
    ) {
        // The callback always receives code "200", and only the info differs between the network
        // path and the default path.
        abilityApi.postDelayed(Runnable {
            var communityFunctionInfo: CommunityFunctionInfo?
            val request = Request(TabsRequest("QkDiscoveryTabs"), false)
            request.setStrategy(Request.Strategy.NETWORK_ONLY)
            val workFlow = OperationRegistry.createWorkFlow(request)
            // execute returns synchronously, and its result is cast to a nullable String.
            val data: String? = workFlow.execute() as String?
            if (TextUtils.isEmpty(data) || !HomeSwitch.isEnabled()) {
                communityFunctionInfo = createDefaultInfo(recommendTabInfo)
                abilityApi.post(Runnable {
                    result.invoke("200", communityFunctionInfo)
                })
                return@Runnable
            }
            // data is non-empty at this point, so the elvis fallback is never used. The text must
            // be a JSON object for JSONObject to accept it.
            communityFunctionInfo = CommunityFunctionInfo.parseInfoData(
                JSONObject(
                    data ?: ""
                ), recommendTabInfo
            )
            if (communityFunctionInfo == null) {
                communityFunctionInfo = createDefaultInfo(recommendTabInfo)
            }
            abilityApi.post(Runnable {
                result.invoke("200", communityFunctionInfo)
            })
        })
    }

    /**
     * Copies the recommend tab through a Gson round trip, so only fields whose JSON names match
     * CommunityFunctionTabInfo carry over. The copy is then relabelled, and a follow tab with an
     * empty tagId is built alongside it.
     */
    private fun createDefaultInfo(recommendTabInfo: NovelTabInfo): CommunityFunctionInfo {
        val originRecommend =
            Gson().fromJson<CommunityFunctionTabInfo>(
                Gson().toJson(recommendTabInfo),
                CommunityFunctionTabInfo::class.java
            )
        originRecommend.tagName = "推荐"
        originRecommend.isDefaultCheck = true
        val follow = CommunityFunctionTabInfo()
        follow.tagName = "关注"
        follow.tagId = ""
        follow.tag = "关注"
        val defaultInfo = CommunityFunctionInfo()
        var defaultTabInfoList: MutableMap<String, MutableList<CommunityFunctionTabInfo>> =
            HashMap()
        // Each channel key "1", "2" and "3" maps to its own new list, with the follow tab first
        // and the recommend tab second.
        for (i in arrayOf(
            "1",
            "2",
            "3"
        )) {
            originRecommend.withChannel = i
            follow.withChannel = i
            val temp = mutableListOf<CommunityFunctionTabInfo>()
            temp.add(follow)
            temp.add(originRecommend)
            defaultTabInfoList.put(i, temp)
        }
        defaultInfo.tagInfo = defaultTabInfoList
        defaultInfo.setSelectedTab("2")
        return defaultInfo

    }
}

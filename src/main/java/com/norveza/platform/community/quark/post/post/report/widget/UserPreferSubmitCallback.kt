/*
 * Reads the user's category preference config and writes back an updated dislike-tag list. The
 * existing dislike tags are copied into a JSON array. If none of them has a name containing the
 * fixed substring, the post's mapped tags whose names contain it are appended. The merged list
 * goes to the preference update endpoint with the same gender, and the response is discarded.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.framework.util.NetInterfaceUtil
import com.norveza.platform.report.UserPreferConfig
import app.network.ResultCallback
import org.json.JSONArray
import org.json.JSONObject
import api.ApiRequest

class UserPreferSubmitCallback internal constructor(
    private val adapter: PostContentFeedBackListView.FeedBackItemAdapter
) : ResultCallback<UserPreferConfig>() {

    /**
     * A failed read sends no update, so the stored preferences stay as they were.
     */
    override fun onFailure(httpException: HttpException) {
    }

    override fun onSuccess(result: HttpResult<UserPreferConfig>) {
        if (result.isSuccessCode() && result.isSuccessStatus()) {
            val data = result.data
            if (data != null && data.preferData != null) {
                val preferData = data.preferData
                // A missing dislike list counts as empty, so only matching tags from the post can
                // end up in the update.
                val dislikeTagList = preferData.dislikeTagList ?: arrayListOf()
                // A null item name counts as no match, so a list whose names are all null still
                // lets the post's tags be added.
                val hasTags = dislikeTagList.any { it.itemName?.contains("双男主") == true }
                // 构造新的 dislikeTagList
                val mergedList = JSONArray()

                if (dislikeTagList.isNotEmpty()) {
                    dislikeTagList.forEach {
                        val itemObj = JSONObject()
                        itemObj.put("itemId", it.itemId)
                        itemObj.put("itemName", it.itemName)
                        itemObj.put("itemType", it.itemType)
                        itemObj.put("genderType", it.genderType)
                        mergedList.put(itemObj)
                    }
                }

                // This guard keeps a matching tag from being written twice. For example, two
                // unrelated existing tags plus one matching post tag give three entries, but an
                // existing matching tag adds none from the post.
                if (!hasTags) {
                    adapter.listView.postInfo.mappedTags?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { info ->
                                if (info.tagName?.contains("双男主") == true) {
                                    val itemObj = JSONObject()
                                    itemObj.put("itemId", info.tagId)
                                    itemObj.put("itemName", info.tagName)
                                    // Tags added from the post are typed "tag" and take the gender
                                    // from the fetched config, not from the post.
                                    itemObj.put("itemType", "tag")
                                    itemObj.put("genderType", data.preferGender)
                                    mergedList.put(itemObj)
                                }
                            }
                        }
                    }
                }

                val preferDataObj = JSONObject()
                preferDataObj.put("dislikeTagList", mergedList)

                ApiRequest(
                    NetInterfaceUtil.getAddressByPathNew("/sqapi/bff/api/categoryPrefer/update")
                ).apply {
                    addParam("preferGender", "${data.preferGender}")
                    // configList is always sent as an empty JSON array string, "[]".
                    addParam("configList", JSONArray().toString())
                    addParam("preferData", preferDataObj.toString())
                    enqueue(SilentHttpCallback())
                }
            }
        }
    }

}

/*
 * Requests follow-content update notifications from the community service and hands the outcome to
 * a FollowUpdateCallback. The request is queued asynchronously, and its result callback maps HTTP
 * success to callback.onSuccess and HTTP failure to callback.onError.
 */
package app.community

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.community.quark.home.service.CommunityFollowUpdateData
import com.norveza.platform.framework.util.NetInterfaceUtil
import community.follow.FollowUpdateCallback
import app.network.ResultCallback
import api.ApiRequest
import network.NetworkUtils

/**
 * 处理社区关注 API 请求。
 */
public class FollowUpdateRequester {

    /**
     * 请求关注内容的更新通知。
     */
    public fun fetchFollowUpdates(callback: FollowUpdateCallback) {
        // The endpoint address is resolved from the path by NetInterfaceUtil rather than being a
        // fixed URL.
        val url = NetInterfaceUtil.getAddressByPathNew("/interact/follow/content/update/notify")
        // 仅读取该字段，值未被使用
        NetworkUtils.mode
        ApiRequest(url).enqueue(
            object : ResultCallback<CommunityFollowUpdateData>() {
                override fun onSuccess(result: HttpResult<CommunityFollowUpdateData>) {
                    // A response whose code is not a success code reaches neither onSuccess nor
                    // onError, so the caller gets no callback.
                    if (result.isSuccessCode()) {
                        val data = result.getData()
                        callback.onSuccess(data)
                    }
                }

                // Transport or HTTP failures pass the exception through unchanged.
                override fun onFailure(httpException: HttpException) {
                    callback.onError(httpException)
                }
            }
        )
    }
}

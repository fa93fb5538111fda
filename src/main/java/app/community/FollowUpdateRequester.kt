package app.community

import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.community.quark.home.service.CommunityFollowUpdateData
import com.norveza.platform.framework.util.UrlUtil
import httpcallback.HttpCallback
import httprequest.HttpRequest
import requestfactory.RequestFactory

/**
 * 处理社区关注 API 请求。
 */
public class FollowUpdateRequester {

    /**
     * 请求关注内容的更新通知。
     */
    public fun fetchFollowUpdates(callback: FollowUpdateCallback) {
        // The request URL is built from a relative path.
        val url = UrlUtil.getUrlByPathNew("/interact/follow/content/update/notify")
        // 仅读取该字段，值未被使用
        RequestFactory.requestType
        HttpRequest(url).enqueue(
            object : HttpCallback<CommunityFollowUpdateData>() {
                override fun onSuccess(result: HttpResult<CommunityFollowUpdateData>) {
                    // A non-success code reaches neither onSuccess nor onFailure, so the caller is
                    // not notified.
                    if (result.isSuccessCode()) {
                        val data = result.getData()
                        callback.onSuccess(data)
                    }
                }

                override fun onFailure(httpException: HttpException) {
                    // Only transport-level failures are forwarded to the callback.
                    callback.onFailure(httpException)
                }
            }
        )
    }
}

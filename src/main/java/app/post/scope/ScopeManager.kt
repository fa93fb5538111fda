/*
 * Holds one shared in-memory list of three visibility options and sends the request that changes a
 * post's visibility. Selection is a flag on each option. selectScope, updateSelection and a
 * successful setAvailableScope each set the flag so that only the option with the matching id is
 * selected. setAvailableScope checks connectivity first, then posts the post id and scope id. On a
 * successful reply it updates the post and the list and dispatches a JS event before reporting the
 * outcome.
 */
package app.post.scope

import appcontext.AppContextHolder
import com.google.gson.Gson
import com.bririlin.browser.R
import com.norveza.controller.network.data.HttpResult
import com.norveza.controller.network.response.HttpException
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.scope.AvailableScope
import com.norveza.platform.framework.util.NetInterfaceUtil
import handler.BookshelfApi
import app.network.ResultCallback
import api.ApiRequest
import org.json.JSONObject
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.TrackerService

/**
 * The post visibility scope options and the request that changes a post's scope.
 */
object ScopeManager {

    /** 可用的可见范围选项列表。*/
    private val scopes: MutableList<ScopeOption> = mutableListOf(
        ScopeOption(AvailableScope.SCOPE_PUBLIC),
        ScopeOption(AvailableScope.SCOPE_MUTUAL_FOLLOW),
        ScopeOption(AvailableScope.SCOPE_ONLY_SELF),
    )

    /** 返回当前可见范围选项列表。*/
    fun getScopes(): List<ScopeOption> = scopes

    /** 返回与 [id] 匹配的 [ScopeOption]，若无则返回 null。*/
    fun findScopeById(id: Int): ScopeOption? = scopes.find { it.scope.scopeId == id }

    /** 将 [scopeId] 对应的选项设为选中状态，其余取消选中，并返回完整列表。*/
    fun selectScope(scopeId: Int): List<ScopeOption> = scopes.apply {
        // An id that matches no option leaves every option unselected. apply returns the same
        // mutable list, not a copy.
        forEach { it.selected = it.scope.scopeId == scopeId }
    }
    /**
     * Makes the same flag update as selectScope without returning the list.
     */
    fun updateSelection(scopeId: Int) { scopes.forEach { it.selected = it.scope.scopeId == scopeId } }

    /**
     * 调用 `/interact/post/setAvailableScope` 接口更新帖子可见范围。
     *
     * 无网络时弹出提示并直接返回。请求返回后弹出服务端消息；成功（状态与业务码均成功）时更新帖子的可见范围
     * 和 [getScopes] 的选中状态，设为仅自己可见的置顶帖子会取消置顶，并派发 `kknovel_post_scope` JS 事件。
     * 请求异常时弹出失败提示。最后回调 [onResult]。
     *
     * @param scopeId 目标可见范围 ID，对应 [AvailableScope.scopeId]。
     * @param postInfo 操作目标帖子。
     * @param onResult 操作结果回调，true 表示成功，false 表示失败。
     */
    fun setAvailableScope(
        scopeId: Int,
        postInfo: PostInfo,
        onResult: ((Boolean) -> Unit)?,
    ) {
        // With no connection, a toast is shown and the method returns early, so onResult is never
        // invoked on this path.
        if (!ServiceLocator.getService(TrackerService::class.java).isNetworkConnected()) {
            val ctx = AppContextHolder.getContext()
            ServiceLocator.getService(AdService::class.java)
                .showToast(ctx.resources.getString(R.string.net_error_tip))
            return
        }
        // scopeId is sent as its decimal string, so 2 becomes "2".
        ApiRequest(NetInterfaceUtil.getAddressByPath("/interact/post/setAvailableScope"))
            .setParams(mapOf("postId" to postInfo.postId, "availableScope" to scopeId.toString()))
            .execute(object : ResultCallback<Any>() {
                // The server message is shown for every reply that reaches here, whether or not it
                // reports success.
                override fun onSuccess(result: HttpResult<Any>) {
                    ServiceLocator.getService(AdService::class.java).showToast(result.message)
                    if (result.isSuccessStatus && result.isSuccessCode) {
                        postInfo.availableScope = scopeId
                        getScopes().forEach {
                            it.selected = it.scope.scopeId == scopeId
                        }
                        // Making a pinned post visible only to its author also unpins it locally,
                        // so pinned 1 becomes 0.
                        if (scopeId == AvailableScope.SCOPE_ONLY_SELF.scopeId && postInfo.pinned == 1) {
                            postInfo.pinned = 0
                        }
                        // Any exception from building or dispatching the JS event is swallowed, so
                        // it cannot stop onResult below.
                        try {
                            ServiceLocator.getService(BookshelfApi::class.java).handle(
                                "dispatchJsEvent",
                                JSONObject().apply {
                                    put("event_type", "kknovel_post_scope")
                                    // The post is serialized after its scope and pin fields
                                    // change, so the event carries the new values.
                                    put("params", JSONObject(Gson().toJson(postInfo)))
                                }.toString()
                            )
                        } catch (_: Exception) {
                        }
                    }
                    // Uses the same success test as above, so true means the local updates were
                    // applied.
                    onResult?.invoke(result.isSuccessStatus && result.isSuccessCode)
                }

                // A request failure leaves the post and the selection flags unchanged.
                override fun onFailure(httpException: HttpException) {
                    ServiceLocator.getService(AdService::class.java)
                        .showToast("可见范围更新失败，请稍后重试")
                    onResult?.invoke(false)
                }
            })
    }
}

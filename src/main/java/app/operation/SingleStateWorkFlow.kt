/*
 * Runs one request and reports its outcome as a StateResult, so the state and cause stay alongside
 * the value. The init block fills the base class's resources and requests from this single
 * request. loadCached answers CACHE_FIRST requests from stored data. parseResults parses the
 * network JSON, saves it and wraps it.
 */
package app.operation

import android.util.Log
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import com.norveza.platform.operation.core.WorkFlow
import operation2.OperationRegistry
import org.json.JSONObject

private const val TAG = "SingleStateWorkFlow"

/**
 * 返回状态的单个请求小工作流
 **/

class SingleStateWorkFlow<T>(
    private val request: Request<T>,
    urls: Array<String>
) : WorkFlow<Any?>(urls) {

    init {
        resources = Request.toJson(request)
        requests = listOf(request)
    }

    /**
     * Returns null for any other strategy, or when the cached string is empty or the cached object
     * is null. A cache hit is reported with state NO_UPDATE.
     */
    override fun loadCached(): StateResult<*>? {
        if (request.strategy == Request.Strategy.CACHE_FIRST) {
            val cachedPair = OperationRegistry.serializer.load(request.action)
            val cached = cachedPair.first

            if (cached.isNullOrEmpty() || cachedPair.second == null) {
                return null
            }

            return StateResult(StateResult.State.NO_UPDATE, cachedPair.second, null)
        }

        return null
    }

    override fun parseResults(actionJos: Map<Action2<*>, StateResult<JSONObject>>): StateResult<*> {
        val result = resolveState(actionJos, request)
        val state = result.state; val json: JSONObject? = result.result; val data = result.causeBy
        if (json != null) {
            val parser = request.callback ?: OperationRegistry.getParser(request.action)

            @Suppress("UNCHECKED_CAST")
            val parsed = if (parser != null) {
                try {
                    // If the parser throws, the error is logged and the value becomes null. The
                    // state from resolveState is still returned with it.
                    parser.parse(json) as T?
                } catch (e: Exception) {
                    OperationRegistry.logger.e(
                        TAG,
                        Log.getStackTraceString(e)
                    )
                    null
                }
            } else {
                null
            }

            OperationRegistry.serializer.save(
                request.action,
                json.toString(),
                parsed,
                request.strategy != Request.Strategy.NETWORK_ONLY
            )

            OperationRegistry.logger.backgroundD(
                TAG,
                "SingleStateWorkFlow parseResults: $parsed"
            )

            return StateResult(state, parsed, data)
        }

        // Without JSON, the result carries the resolved state and cause with a null value.
        return StateResult(state, json, data)
    }
}

/*
 * Runs one request and returns only its parsed value, dropping the state and cause that
 * SingleStateWorkFlow keeps. Its cache lookup and its parse-and-save steps follow that class. The
 * init block sets the base class's resources and requests from the single request.
 */
package app.operation

import android.util.Log
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import com.norveza.platform.operation.core.WorkFlow
import operation2.OperationRegistry
import org.json.JSONObject

private const val TAG = "SingleWorkFlow"

/**
 * 单个请求小工作流
 **/

class SingleWorkFlow<T>(
    private val request: Request<T>,
    urls: Array<String>
) : WorkFlow<T>(urls) {

    init {
        resources = Request.toJson(request)
        requests = listOf(request)
    }

    override fun loadCached(): T? {
        if (request.strategy == Request.Strategy.CACHE_FIRST) {

            val cachedPair = OperationRegistry.serializer.load(request.action)
            val cached = cachedPair.first

            if (cached.isNullOrEmpty() || cachedPair.second == null) {
                return null
            }

            // T is erased at runtime, so this cast checks nothing here. A cached object of the
            // wrong type fails only where the caller uses it as T.
            @Suppress("UNCHECKED_CAST")
            return cachedPair.second as T
        }

        return null
    }

    override fun parseResults(actionJos: Map<Action2<*>, StateResult<JSONObject>>): T? {
        val result = resolveState(actionJos, request)

        // This null cannot be told apart from a parse failure or a missing parser, since both of
        // those also return null.
        result.result ?: return null

        val parser = request.callback ?: OperationRegistry.getParser(request.action)

        @Suppress("UNCHECKED_CAST")
        val parsed = if (parser != null) {
            try {
                parser.parse(result.result) as T?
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

        // The raw JSON is saved even when parsed is null. The last argument is false only for
        // NETWORK_ONLY requests.
        OperationRegistry.serializer.save(
            request.action,
            result.result.toString(),
            parsed,
            request.strategy != Request.Strategy.NETWORK_ONLY
        )

        OperationRegistry.logger.backgroundD(
            TAG,
            "SingleWorkFlow parseResults: $parsed"
        )

        return parsed
    }
}

/*
 * Builds one FlowResult for all the requests held by the base WorkFlow, with each result keyed by
 * its action. loadCached gives a result only when every request can be answered from cache.
 * Otherwise parseResults turns each response's JSON into a parsed object through a parser. It then
 * stores the object through the registry serializer and records the object's state.
 */
package app.operation

import android.util.Log
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import com.norveza.platform.operation.core.WorkFlow
import operation2.OperationRegistry
import org.json.JSONObject

private const val TAG = "BatchWorkFlow"

class BatchWorkFlow(
    env: Array<String>
) : WorkFlow<FlowResult>(env) {

    /**
     * This is all or nothing. Any request that is not CACHE_FIRST, or that lacks a non-empty
     * cached string or a non-null cached object, makes this return null. With no requests the loop
     * never runs, so the method returns a successful FlowResult with an empty map.
     */
    override fun loadCached(): FlowResult? {
        val resultsMap = mutableMapOf<Action2<*>, StateResult<*>>()

        var allCached = true

        for (request in requests) {
            if (request.strategy != Request.Strategy.CACHE_FIRST) {
                allCached = false
                break
            }

            val cachedPair = OperationRegistry.serializer.load(request.action)
            val cached = cachedPair.first

            if (cached.isNullOrEmpty() || cachedPair.second == null) {
                allCached = false
                break
            }

            val result = StateResult<Any?>(
                StateResult.State.NO_UPDATE,
                cachedPair.second,
                null
            )

            resultsMap[request.action] = result
        }

        return if (allCached) FlowResult(true, resultsMap) else null
    }

    override fun parseResults(actionJos: Map<Action2<*>, StateResult<JSONObject>>): FlowResult {
        val resultsMap = mutableMapOf<Action2<*>, StateResult<*>>()

        for (request in requests) {
            val result = resolveState(actionJos, request)
            // Requests whose resolved state carries no JSON are left out of the map, so
            // FlowResult.getResult later reports INVALID for them.
            result.result ?: continue

            val parser = request.callback ?: OperationRegistry.getParser(request.action)

            val parsed = if (parser != null) {
                try {
                    parser.parse(result.result)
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

            // The raw JSON text is saved even when parsing failed and parsed is null. The last
            // argument is false only for NETWORK_ONLY requests.
            @Suppress("UNCHECKED_CAST")
            OperationRegistry.serializer.save(
                request.action as Action2<Any?>,
                result.result.toString(),
                parsed,
                request.strategy != Request.Strategy.NETWORK_ONLY
            )

            resultsMap[request.action] = StateResult(result.state, parsed, result.causeBy)
        }

        OperationRegistry.logger.backgroundD(
            TAG,
            "BatchWorkFlow parseResults: $resultsMap"
        )

        // Success means that at least one request produced JSON. With three requests and one
        // response, isSuccess is true and the map has one entry.
        return FlowResult(resultsMap.isNotEmpty(), resultsMap)
    }
}

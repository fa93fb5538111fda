/*
 * Sends a batch of requests as one network call and turns the reply into a typed result.
 * Factory.create fills resources with each request's params keyed by action name and sets
 * requests; both must be assigned before execute runs. execute posts {"resources": ...} through
 * OperationRegistry.executor, resolveResults maps each action to a StateResult, and the subclass's
 * parseResults builds T. resolveState lets subclasses fall back to stored JSON, and load and async
 * offer loadCached's value before or alongside the network refresh.
 */
package com.norveza.platform.operation.core

import android.util.Log
import locator.ServiceLocator
import app.operation.Action2
import app.operation.BatchWorkFlow
import app.operation.Fetcher2
import app.operation.FlowResult
import app.operation.ResultListener
import org.json.JSONObject
import operation2.OperationRegistry
import app.service.api.TrackerService
import java.io.IOException

abstract class WorkFlow<T> protected constructor(private val urls: Array<String>) {

    /**
     * Request body keyed by action name; it is lateinit, so reading it before it is assigned
     * throws.
     */
    lateinit var resources: JSONObject
        protected set
    lateinit var requests: List<Request<*>>
        protected set

    /**
     * When the cached value is non-null it is posted to the listener first; the value from execute
     * is then always posted, even when null, so a listener can be called twice. Both steps run
     * inside one task queued with tracker.postDelayed, so this call returns at once.
     */
    @JvmOverloads
    fun async(listener: ResultListener<T>? = null) {
        val tracker = ServiceLocator.get(TrackerService::class.java)
        tracker.postDelayed(Runnable {
            val result = loadCached()
            result?.let { r ->
                tracker.post(Runnable {
                    listener?.onResult(r)
                })
            }
            val result2 = execute()
            tracker.post(Runnable {
                listener?.onResult(result2)
            })
        })
    }

    /**
     * With json null, every request becomes INVALID carrying e, which is reused if it is already
     * an OperaException and wrapped otherwise. Otherwise each action's entry is read by its action
     * name. LinkedHashMap keeps request order, and a repeated action keeps only its last result.
     */
    private fun resolveResults(json: JSONObject?, e: IOException?): Map<Action2<*>, StateResult<JSONObject>> {
        val results: MutableMap<Action2<*>, StateResult<JSONObject>> = LinkedHashMap()
        if (json == null) {
            // request error
            for (request in requests) {
                results[request.action] = StateResult(
                    StateResult.State.INVALID,  null,
                    (if (e is OperaException) e else OperaException(
                        null,
                        e
                    ))
                )
            }
        } else {
            for (request in requests) {
                val actionJson: JSONObject? = json.optJSONObject((request.action).action)
                if (actionJson == null) {
                    // api error
                    results[request.action] = StateResult(StateResult.State.INVALID, null, null)
                    continue
                }
                // A missing resourceStatus counts as "update"; any value other than "update" or
                // "noUpdate" falls through to the delete branch below.
                val resourceStatus: String? = actionJson.optString("resourceStatus", "update")
                if (resourceStatus != null) {
                    when (resourceStatus) {
                        "update" -> {
                            OperationRegistry.logger.i("updateResourceForAction: ${request.action}, $actionJson")
                            // use json
                            val timestamp = actionJson.optLong("timestamp")
                            val registry: OperationRegistry = OperationRegistry
                            registry.config.putLong(request.action.getActionKey() + "_timestamp", timestamp)
                            results[request.action] =
                                StateResult(StateResult.State.UPDATE, actionJson, null)
                            continue
                        }
                        "noUpdate" -> {
                            OperationRegistry.logger.i("noUpdateForAction: ${request.action}")
                            results[request.action] =
                                StateResult(StateResult.State.NO_UPDATE, null, null)
                            continue
                        }
                    }
                }
                OperationRegistry.logger.i("deleteResourceForAction: ${request.action}")
                // use null
                OperationRegistry.serializer.remove(request.action)
                results[request.action] = StateResult(StateResult.State.DELETE, null, null)
            }
        }
        return results
    }

    protected abstract fun parseResults(results: Map<Action2<*>, StateResult<JSONObject>>): T?

    @Throws(IOException::class)
    private fun fetchResources(): JSONObject? {
        val json = JSONObject()
        try {
            json.put("resources", resources)
        } catch (e: Exception) {
            OperationRegistry.logger.e(Log.getStackTraceString(e))
        }
        OperationRegistry.logger.d("fetchResources: $json")
        val executor = OperationRegistry.executor
        // fetchFrom with the configured urls is used only when urls is non-empty and the executor
        // is a Fetcher2; otherwise plain fetch is used. An IOException from either call reaches
        // execute.
        if (urls.isEmpty() || executor !is Fetcher2) {
            return executor.fetch(json)
        }
        else  {
            return executor.fetchFrom(json, urls)
        }
    }

    /**
     * A non-null cached value is returned at once while execute runs later on the tracker. Its
     * result is discarded, though it still updates timestamps and removes deleted data. With no
     * cached value, the network call runs synchronously and its result is returned.
     */
    fun load(): T? {
        val result = loadCached()
        if (result != null) {
            ServiceLocator.get(TrackerService::class.java).postDelayed(Runnable {
                execute()
            })
        } else {
            return execute()
        }
        return result
    }

    protected abstract fun loadCached(): T?

    protected fun resolveState(
        actionJos: Map<Action2<*>, StateResult<JSONObject>>, request: Request<*>
    ): StateResult<JSONObject> {
        // An action missing from the map is treated as INVALID with no cause. When there is no
        // response JSON and the strategy is not NETWORK_ONLY, the string from serializer.load is
        // parsed. For example, NO_UPDATE with a stored {"a":1} returns NO_UPDATE with that object.
        // State and cause always come from the network result.
        var result = actionJos[request.action] ?: StateResult(StateResult.State.INVALID, null, null)
        var actionJson = result.result
        if (actionJson == null && request.strategy != Request.Strategy.NETWORK_ONLY) {
            val jsonstr = OperationRegistry.serializer.load(request.action).first
            var json: JSONObject? = null
            if (!jsonstr.isNullOrEmpty()) {
                try {
                    json = JSONObject(jsonstr)
                } catch (e: Exception) {
                    OperationRegistry.logger.e(Log.getStackTraceString(e))
                }
                // A stored string that fails to parse leaves actionJson null rather than failing
                // the call.
                actionJson = json
            }
        }
        return StateResult(result.state, actionJson, result.causeBy)
    }

    /**
     * Only IOException is turned into all-INVALID results; other exceptions from fetching or
     * parseResults reach the caller. parseResults runs on both paths.
     */
    open fun execute(): T? {
        return try {
            val json = fetchResources()
            OperationRegistry.logger.i("performRequests with response: $json")
            val results = resolveResults(json, null)
            parseResults(results)
        } catch (e: IOException) {
            OperationRegistry.logger.e("performRequests error: $e")
            val results = resolveResults(null, e)
            parseResults(results)
        }
    }

    companion object Factory {
        /**
         * Always builds a BatchWorkFlow. For each request that does not skip timestamps,
         * lastUpdateTime is refreshed from the serializer, replacing the value set in the Request
         * constructor, and the params object is then stored under the action name. A failure while
         * adding one request is logged, and that request can end up missing from resources while
         * still listed in requests.
         */
        fun create(
            requests: List<Request<*>>,
            urls: Array<String>
        ): WorkFlow<FlowResult> {
            val flow: WorkFlow<FlowResult> = BatchWorkFlow(urls)
            var ts: Long;
            var timestamp: String;

            // build json
            val requestJson = JSONObject()
            for (request in requests) {
                try {
                    if (!request.skipTimestamp) {
                        try {
                            ts = OperationRegistry.serializer.getTimestamp(request.action)
                            request.putParam("lastUpdateTime", ts)
                        } catch (e: Exception) {
                            OperationRegistry.logger.e(Log.getStackTraceString(e))
                        }
                    }
                    timestamp = request.action.action
                    requestJson.put(timestamp, request.params)
                } catch (e: Exception) {
                    OperationRegistry.logger.e(Log.getStackTraceString(e))
                }
            }

            // Both lateinit properties are set here; a WorkFlow built any other way must set them
            // before execute or resolveResults runs.
            flow.resources = requestJson
            flow.requests = requests

            return flow
        }
    }
}

/*
 * Builds one action's request parameters and fetch strategy for a WorkFlow batch. The constructor
 * seeds lastUpdateTime from the serializer unless skipTimestamp is set. putParam, withCallback and
 * setStrategy chain by returning the same request, and toJson wraps params under the action name.
 */
package com.norveza.platform.operation.core

import android.util.Log
import app.operation.Action2
import app.operation.ResponseParser
import org.json.JSONObject
import operation2.OperationRegistry

open class Request<T>(val action: Action2<T>, val skipTimestamp: Boolean) {

    var callback: ResponseParser<T>? = null
    val params: JSONObject = JSONObject()
    var strategy = Strategy.NETWORK_FIRST
        private set

    /**
     * A failure here is only logged, so the request is still built, just without lastUpdateTime.
     */
    init {
        if (!skipTimestamp) {
            try {
                val ts = OperationRegistry.serializer.getTimestamp(action)
                params.put("lastUpdateTime", ts)
            } catch (e: Exception) {
                OperationRegistry.logger.e(Log.getStackTraceString(e))
            }
        }
    }

    /**
     * With a null value, Android's JSONObject.put removes the key; a rejected value such as NaN is
     * logged and the request is returned unchanged.
     */
    fun putParam(key: String, value: Any?): Request<T> {
        try {
            params.put(key, value)
        } catch (e: Exception) {
            OperationRegistry.logger.e(Log.getStackTraceString(e))
        }
        return this
    }

    fun withCallback(callback: ResponseParser<T>?): Request<T> {
        this.callback = callback
        return this
    }

    /**
     * False maps to NETWORK_FIRST, so this also replaces a CACHE_FIRST set through setStrategy;
     * unlike setStrategy it does not return the request for chaining.
     */
    fun setNetworkOnly(networkOnly: Boolean) {
        strategy = if (networkOnly) {
            Strategy.NETWORK_ONLY
        } else {
            Strategy.NETWORK_FIRST
        }
    }

    fun setStrategy(strategy: Strategy): Request<T> {
        this.strategy = strategy
        return this
    }

    companion object JsonBuilder {
        /**
         * lastUpdateTime is refreshed in the request's own params before wrapping, so the request
         * itself changes; the result is {actionName: params}, or {} if wrapping fails.
         */
        fun toJson(request: Request<*>): JSONObject {
            val jsonObject = JSONObject()
            try {
                if (!request.skipTimestamp) {
                    try {
                        val ts = OperationRegistry.serializer.getTimestamp(
                            request.action
                        )
                        request.putParam("lastUpdateTime", ts)
                    } catch (e: Exception) {
                        OperationRegistry.logger.e(Log.getStackTraceString(e))
                    }
                }
                jsonObject.put(request.action.action, request.params)
            } catch (e: Exception) {
                OperationRegistry.logger.e(Log.getStackTraceString(e))
            }
            return jsonObject
        }
    }

    enum class Strategy {
        NETWORK_ONLY, NETWORK_FIRST, CACHE_FIRST
    }
}

/*
 * Loads a remote app configuration, stores its "configContent" and "switches" objects through
 * SharedPrefsConfigSource, and remembers which account it was loaded for. loadConfig sets the
 * isLoading and isLoaded flags, resets the shared StateDispatcher, then hands work to
 * LegacyRunnableService that runs fetchConfig. On success that work caches the account's user id,
 * marks the config loaded and notifies CoinEventListener, and in every case it posts the result to
 * the callback. fetchConfig reports through the same dispatcher: code 200 for an UPDATE state, the
 * raw StateResult for other states, and -1 when the workflow returns null.
 */
package com.norveza.platform.config

import android.text.TextUtils
import androidx.annotation.UiThread
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import listener.CoinEventListener
import listener.StateDispatcher
import locator.ServiceLocator
import app.operation.Action2
import app.operation.SingleStateWorkFlow
import org.json.JSONObject
import operation2.OperationRegistry
import app.service.api.LegacyRunnableService
import app.config3.SharedPrefsConfigSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

class AppConfigRepository {
    /**
     * onResult gets true only when fetchConfig saw an UPDATE state with a JSON body; null or empty
     * urls, a null result, a missing JSON body or any other state give false.
     */
    interface ConfigLoadCallback {
        @UiThread
        fun onResult(success: Boolean)
    }

    private val isLoading = AtomicBoolean(false)
    private val isLoaded = AtomicBoolean(false)
    private val stateDispatcher = StateDispatcher()
    private var cachedUserId: String? = null
    private var loadLatch: CountDownLatch? = null

    fun loadConfig(urls: Array<String>?, callback: ConfigLoadCallback?) {
        // A call made while a load is running returns at once, and its callback is never invoked.
        if (isLoading.get()) return

        isLoaded.set(false)
        isLoading.set(true)
        loadLatch = CountDownLatch(1)
        // The dispatcher is cleared before the task is posted, so fetchConfig starts from a reset
        // state.
        stateDispatcher.reset()

        ServiceLocator.get(LegacyRunnableService::class.java).postDelayed({
            try {
                val result = fetchConfig(this, urls)
                if (result) {
                    // The cached id lets isLoadedForCurrentUser treat the config as stale after
                    // the account changes.
                    cachedUserId = ServiceLocator.getService(AccountManagerApi::class.java).userId
                    isLoaded.set(true)
                    ServiceLocator.get(LegacyRunnableService::class.java).post { observer.ObserverRegistry.get(CoinEventListener::class.java).onConfigLoaded() }
                }
                isLoading.set(false)
                ServiceLocator.get(LegacyRunnableService::class.java).post { callback?.onResult(result) }
            } finally {
                isLoading.set(false)
                loadLatch?.countDown()
            }
        })
    }

    /**
     * TextUtils.equals counts two nulls as equal, so a null current id matches a null cached id.
     */
    fun isLoadedForCurrentUser(): Boolean =
        isLoaded.get() && TextUtils.equals(ServiceLocator.getService(AccountManagerApi::class.java).userId, cachedUserId)

    val isLoadingInProgress: Boolean
        get() = isLoading.get()

    /**
     * cachedUserId and the latch stay as they are, and a task that is already posted can still set
     * isLoaded afterwards.
     */
    fun reset() {
        isLoading.set(false)
        isLoaded.set(false)
    }

    /**
     * Returns false with no dispatch at all when urls is null or empty.
     */
    private fun fetchConfig(repository: AppConfigRepository, urls: Array<String>?): Boolean {
        return urls?.takeIf { it.isNotEmpty() }?.let { nonNullUrls ->
            val request = Request<JSONObject>(Action2("NorvezaAppConfig"), true)
            request.setStrategy(Request.Strategy.NETWORK_ONLY)
            val result = SingleStateWorkFlow<JSONObject>(request, nonNullUrls).load() as StateResult<*>?
            val dispatcher = repository.stateDispatcher

            result?.let { stateResult ->
                val isUpdateSuccess = stateResult.state == StateResult.State.UPDATE
                (stateResult.result as JSONObject?)?.let { jsonObject ->
                    SharedPrefsConfigSource.clear()
                    val switches = jsonObject.optJSONObject("switches")
                    // configContent is saved only when present, but switches is passed even when
                    // optJSONObject returned null for a missing key.
                    jsonObject.optJSONObject("configContent")?.also { SharedPrefsConfigSource.saveConfig(it) }
                    SharedPrefsConfigSource.saveConfig(switches)
                    // Values are stored for any state that has a JSON body, but only UPDATE counts
                    // as success.
                    if (isUpdateSuccess) {
                        dispatcher.dispatchCode(200)
                    } else {
                        dispatcher.dispatchResult(stateResult)
                    }
                    isUpdateSuccess
                } ?: dispatcher.dispatchResult(stateResult).run { false }
            } ?: run {
                // A null workflow result is reported as code -1 and counts as failure.
                dispatcher.dispatchCode(-1)
                false
            }
        } ?: false
    }
}

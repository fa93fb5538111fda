package com.bririlin.kmp.base.kmp_base.mvi

import logging.LogHub
import logging.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * MVI-Store 状态管理核心
 */
open class Store<State>(
    initial: State,
    private val onClear: ((Store<State>) -> Unit)? = null
) {

    class ExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.instance.report(exception)
            LogHub.instance.log(exception.message, exception)
        }
    }

    fun getState(): StateFlow<State> = state

    // 协程作用域
    val scope: CoroutineScope by lazy {
        // Created on first use. Uncaught failures in launched coroutines go to ExceptionHandler
        // instead of the default handler.
        MainScope() + ExceptionHandler(CoroutineExceptionHandler)
    }

    // 状态流
    private val mutableState = MutableStateFlow(initial)
    @get:JvmName("stateProperty") val state: StateFlow<State> = mutableState

    // 副作用流
    private val effects = MutableSharedFlow<Effect>()

    val effectsFlow by lazy { effects.asSharedFlow() }

    /**
     * 销毁 Store，清理资源
     */
    fun destroy() {
        // Runs before cancel, so the callback still sees an active scope.
        onClear?.invoke(this)
        scope.cancel()
    }

    /**
     * 获取状态流
     */
    fun stateFlow(): StateFlow<State> = state

    /** The state flow again, under the property name most callers read. */
    @get:JvmName("stateFlowProperty") val stateFlow: StateFlow<State> get() = state

    /** The state flow again, under the getter name some callers call. */
    fun getStateFlow(): StateFlow<State> = state

    /** The effect flow ([effectsFlow]), under the name the player's collectors call. */
    fun effectFlow(): SharedFlow<Effect> = effectsFlow

    /**
     * 提交效果
     */
    fun emitEffect(effect: Effect): Job {
        // Launched so callers never suspend. With no collectors, the effect is dropped.
        return scope.launch {
            effects.emit(effect)
        }
    }

    /** Emits [effect] as [emitEffect] does, under the name the player views call. */
    fun sendEffect(effect: Effect): Job = emitEffect(effect)

    /**
     * 直接提交效果 - 挂起版本
     * Its callers (Kotlin outside coroutines, and Java) call it as a plain function, so it emits
     * on the store's scope as [emitEffect] does.
     */
    fun postEffect(effect: Effect) {
        emitEffect(effect)
    }

    fun currentState(): State {
        return (state as StateFlow<State>).value
    }

    fun dispatch(action: Action<State>) {
        val context = EmptyCoroutineContext

        when (action) {
            is Reducer<State> -> {
                // update may re-run the reducer when updates race, so reducers must have no side
                // effects.
                mutableState.update { action.reducer(it) }
            }

            is Middleware<State> -> {
                scope.launch(context) {
                    action.call(this@Store)
                }
            }

            is ScopedAction<State> -> {
                    // Runs synchronously on the caller's thread.
                    action.execute(this@Store)
            }
        }
    }

    suspend fun dispatchSuspend(message: Action<State>) {
        // Middleware failures reach the caller here. Other action kinds do nothing.
        when (message) {
            is Reducer<State> -> {
                    mutableState.update { message.reducer(it) }
            }

            is Middleware<State> -> {
                    message.call(this@Store)
            }
        }
    }
}

/*
 * Exposes one question-answer unit and its request id to the UI, together with its send progress
 * and statistics. Progress is a MainState ordered by declaration. ErrorStep records how far a
 * request got before it failed. Callers subscribe through add and remove pairs for main, feedback,
 * data and state events. Data, text and state listeners also have set methods.
 */
package com.bririlin.qc.api

import app.chat.model.QaRequestResult
import app.chat.model.RequestError

interface QcQAUIState {
    val data: QcQAUnit
    val requestId: String

    fun getStatistics(): QcQAStatistics

    interface ReleaseListener {
        fun onRelease()
    }

    val mainState: MainState

    fun addMainListener(listener: MainListener)
    fun removeMainListener(listener: MainListener)

    /**
     * The send lifecycle of the request, as the bound send task reports it.
     */
    interface MainListener {
        fun onRequestStart()
        fun onPrepareStart()
        fun onPreparePartial()
        fun onPrepareError(error: RequestError)
        fun onResponseStart()
        fun onResponsePartial(result: QaRequestResult)
        fun onResponseComplete(result: QaRequestResult)
        fun onResponseError(step: ErrorStep, error: RequestError)
    }

    fun addFeedbackListener(listener: FeedbackListener)
    fun removeFeedbackListener(listener: FeedbackListener)

    interface FeedbackListener {
        fun onFeedbackChanged(feedback: String?)
    }

    /** Called once when the state is released. */
    interface DisposeCallback {
        fun onDispose()
    }

    /**
     * The comparisons use ordinal, so declaration order is the progress order, and reordering the
     * constants changes isAtLast and isAtMost. For SENDING and RECEIVING, dbValue differs from
     * type.
     */
    enum class MainState(val type: String, val dbValue: String) {
        // 发送的初始状态
        IDLE("idle", "idle"),
        PREPARE("prepare", "prepare"),
        SENDING("sending", "send"),
        RECEIVING("receiving", "receive"),
        COMPLETE("complete", "complete"),
        ERROR("error", "error");

        /**
         * True when this state is the given one or later. For example, RECEIVING.isAtLast(SENDING)
         * is true because ordinal 3 is at least 2.
         */
        fun isAtLast(state: MainState): Boolean {
            return this.ordinal >= state.ordinal
        }

        /**
         * True when this state is the given one or earlier. PREPARE.isAtMost(PREPARE) is also
         * true.
         */
        fun isAtMost(state: MainState): Boolean {
            return this.ordinal <= state.ordinal
        }

        /**
         * ERROR's ordinal is past COMPLETE's, so ERROR.isAtLast(COMPLETE) is also true.
         */
        fun isFinish(): Boolean {
            return this == COMPLETE || this == ERROR
        }
    }

    // 数据有没有更新
    fun setDataListener(listener: DataListener)
    fun addDataListener(listener: DataListener)
    fun removeDataListener(listener: DataListener)

    interface DataListener {
        fun onDataChanged(data: QcQAUnit)
    }

    // 数据更新
    fun setTextListener(listener: TextListener)
    fun removeTextListener(listener: TextListener)

    interface TextListener {
        fun onTextChanged(text: String?)
    }


    /**
     * There is no sending step, so a failure falls under idle, prepare or receiving only.
     */
    enum class ErrorStep(val type: String, val dbValue: String) {

        IDLE("idle", "idle"),
        PREPARE("prepare", "prepare"),
        RECEIVING("receiving", "receive");

        // 判断当前步骤是否不早于state
        fun isAtLast(state: ErrorStep): Boolean {
            return this.ordinal >= state.ordinal
        }

        // 判断当前步骤是否不晚于state
        fun isAtMost(state: ErrorStep): Boolean {
            return this.ordinal <= state.ordinal
        }

        /**
         * With these three constants, this matches isAtMost(PREPARE).
         */
        fun isBeforeReceive(): Boolean {
            return this == IDLE || this == PREPARE
        }
    }

    fun setStateListener(listener: StateListener)
    fun addStateListener(listener: StateListener)
    fun removeStateListener(listener: StateListener)

    interface StateListener {
        fun onIdle()

        fun onMessage(result: QaRequestResult)
        fun onMessageUpdate(result: QaRequestResult)

        fun onErrorStep(step: ErrorStep, error: RequestError)

        fun onComplete()

        fun onError()
        fun onFinish()
    }

    interface MainStateListener {
        fun onMainStateChanged(state: MainState)
    }
}

/*
 * Shows a dismissable banner in a chat while the server reports that the user's cloud-drive
 * resources are not ready. It keeps, for the life of the process and per account, whether the
 * banner was closed, shown, or preceded by a question. One shared state flow in the companion
 * holds the current account's state; every manager instance collects it after attachView and
 * renders it only while activated. activate and ensureCheck start one background status request
 * per account, and its result is published only if the activation cycle and account are unchanged.
 * A dismissal, a push, or a ready result after the banner was shown closes the banner for that
 * account.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import account.AppRuntime
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.ChatUserStatusBannerView
import logging.LogLevel2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatUserStatusBannerManager(
    private val chatContext: ChatContext,
    private val scope: CoroutineScope
) {

    /**
     * isReady has three values: null means no answer yet, false means still processing (the only
     * value that lets the banner show), and true hides it. responseVersion grows with each
     * published response, so a repeated response still differs from the current value, which
     * StateFlow would otherwise drop as equal.
     */
    data class ProcessState(
        val isClosed: Boolean,
        val isReady: Boolean?,
        val hasSentQuestion: Boolean,
        val hasShownBanner: Boolean,
        val mainTitle: String?,
        val subTitle: String?,
        val accountKey: String,
        val responseVersion: Long
    )

    companion object{
        /**
         * These sets live in the companion, so closing or showing the banner for an account holds
         * across every manager and chat page until the process ends.
         */
        private val closedAccounts = linkedSetOf<String>()
        private val questionSentAccounts = linkedSetOf<String>()
        private val bannerShownAccounts = linkedSetOf<String>()
        private val stateFlow = MutableStateFlow(buildState())

        /**
         * Closes the banner for the state's account: it records the key in closedAccounts and
         * publishes the state as closed and ready. A state that is already closed is left
         * untouched, so repeated calls publish nothing new.
         */
        private fun applyState(state: ProcessState = refreshState()) {
            if (state.isClosed) {
                return
            }
            closedAccounts.add(state.accountKey)
            stateFlow.value = state.copy(
                isClosed = true,
                isReady = true
            )
        }

        /**
         * Rebuilds a state for the current account from the process-wide sets alone. Titles are
         * cleared and the version restarts at 0, so a previous account's server response is never
         * carried over.
         */
        private fun buildState(): ProcessState {
            val accountKey = currentAccountKey()
            val isClosed = closedAccounts.contains(accountKey)
            return ProcessState(
                isClosed = isClosed,
                isReady = if (isClosed) true else null,
                hasSentQuestion = questionSentAccounts.contains(accountKey),
                hasShownBanner = bannerShownAccounts.contains(accountKey),
                mainTitle = null,
                subTitle = null,
                accountKey = accountKey,
                responseVersion = 0L
            )
        }

        // Key is "uid_<uid>" when logged in, otherwise "utdid_<utdid>"
        private fun currentAccountKey(): String {
            // Any exception from the session lookup, or a blank uid or utdid, falls back to the
            // single key "unknown".
            return runCatching {
                val session = AppRuntime.auth.currentSession()
                val prefix = if (session.isLoggedIn) "uid" else "utdid"
                val value = if (session.isLoggedIn) session.uid else session.utdid
                if (value.isNullOrBlank()) null else "${prefix}_$value"
            }.getOrNull() ?: "unknown"
        }

        /**
         * Returns the published state while the account is unchanged. After a login switch it
         * builds and publishes a fresh state for the new account, so callers always act on the
         * current account's entry.
         */
        private fun refreshState(): ProcessState {
            val currState = stateFlow.value
            val latestAccount = currentAccountKey()
            if (currState.accountKey == latestAccount) {
                return currState
            }
            return buildState().also {
                stateFlow.value = it
            }
        }

        /**
         * A push closes the banner for the current account in the same way a user dismissal does,
         * but without notifying the tracker.
         */
        fun markReadyFromPush() {
            refreshState().let { state ->
                if (state.isClosed) {
                    return
                }
                LogLevel2.DEFAULT.info("ChatUserStatusBanner", "mark_ready_from_push")
                applyState(state)
            }
        }

        /**
         * Records the first question per account only. Later calls return early and publish
         * nothing.
         */
        fun markQuestionSent() {
            refreshState().let { state ->
                if (state.hasSentQuestion) {
                    return
                }
                LogLevel2.DEFAULT.info("ChatUserStatusBanner", "mark_user_question_sent")
                questionSentAccounts.add(state.accountKey)
                stateFlow.value = state.copy(
                    hasSentQuestion = true
                )
            }
        }

    }

    /**
     * lastRequestedAccountKey blocks a second status request for the same account during one
     * activation. Because it is set before the request runs, a failed request is not retried until
     * deactivate and activate clear it.
     */
    private var bannerView: ChatUserStatusBannerView? = null
    private var rotationJob: Job? = null
    private var attachJob: Job? = null
    private var checkJob: Job? = null
    private var bannerStarted = false
    private var active = false
    private var lastRequestedAccountKey: String? = null
    // Incremented to invalidate results of in-flight status requests
    private var requestCycle = 0L

    /**
     * Only the first call after being inactive bumps requestCycle and renders the current state.
     * Every call then tries to start a status check, so a session id that arrives later still
     * triggers one.
     */
    fun activate(sessionId: String?) {
        if (!active) {
            active = true
            lastRequestedAccountKey = null
            requestCycle += 1
            renderState(refreshState())
        }
        ensureCheck(sessionId)
    }

    /**
     * Bumping requestCycle makes any response still in flight fail the cycle check in ensureCheck
     * and be ignored.
     */
    fun deactivate() {
        if (!active) {
            return
        }
        active = false
        lastRequestedAccountKey = null
        requestCycle += 1
        checkJob?.cancel()
        checkJob = null
        resetBanner()
    }

    /**
     * The view is replaced on every call, but only one collector runs. Collecting a StateFlow
     * delivers its current value first, so an attached view renders at once if the manager is
     * already active.
     */
    fun attachView(view: ChatUserStatusBannerView) {
        bannerView = view
        if (attachJob?.isActive == true) {
            return
        }
        attachJob = scope.launch(Dispatchers.Main.immediate) {
            stateFlow.collect { state ->
                if (active) {
                    renderState(state)
                }
            }
        }
    }

    fun ensureCheck(sessionId: String?) {
        if (sessionId.isNullOrEmpty() || !active) {
            return
        }
        val state = refreshState()
        // Example: a second call for the same account after a request was made logs skip_check and
        // returns; a closed banner never triggers a request.
        if (state.isClosed || lastRequestedAccountKey == state.accountKey) {
            LogLevel2.DEFAULT.info("ChatUserStatusBanner", "skip_check isClosed=${state.isClosed}, requestedForCurrentAccount=${lastRequestedAccountKey == state.accountKey}")
            return
        }
        // A non-null key here belongs to a different account, because the same account returned
        // above. The old request is cancelled and the cycle bumped so its result cannot land on
        // the new account.
        if (lastRequestedAccountKey != null) {
            checkJob?.cancel()
            checkJob = null
            requestCycle += 1
        }
        lastRequestedAccountKey = state.accountKey
        val currentRequestCycle = requestCycle
        val currentAccountKey = state.accountKey
        LogLevel2.DEFAULT.info("ChatUserStatusBanner", "request_user_status sessionId=$sessionId")
        checkJob = scope.launch(Dispatchers.IO) {
            val response = runCatching {
                CloudDriveChatService.requestResourceCheck(sessionId, "", 0L)
            }.onFailure { throwable ->
                LogLevel2.DEFAULT.error("ChatUserStatusBanner", "request_user_status failed, err=${throwable.message}")
            }.getOrNull()
            withContext(Dispatchers.Main.immediate) {
                if (response == null) {
                    LogLevel2.DEFAULT.error("ChatUserStatusBanner", "request_user_status response_null")
                    return@withContext
                }
                LogLevel2.DEFAULT.info("ChatUserStatusBanner", "request_user_status result isReady=${response.isReady}, main=${response.mainTitle}, sub=${response.subTitle}")
                // The result is discarded in three cases: the page was deactivated or
                // re-activated, the logged-in account changed, or the banner was closed while the
                // request ran. Each case would otherwise publish state for a page or account that
                // no longer wants it.
                if (!active || requestCycle != currentRequestCycle) {
                    LogLevel2.DEFAULT.info("ChatUserStatusBanner", "ignore_user_status_result page_cycle_changed")
                    return@withContext
                }
                val latestState = refreshState()
                if (latestState.accountKey != currentAccountKey) {
                    LogLevel2.DEFAULT.info("ChatUserStatusBanner", "ignore_user_status_result account_changed")
                    return@withContext
                }
                if (latestState.isClosed) {
                    LogLevel2.DEFAULT.info("ChatUserStatusBanner", "ignore_user_status_result banner_closed")
                    return@withContext
                }
                // If the banner was already shown, a ready answer closes it for good for this
                // account. If the banner never appeared, the state is only marked ready and
                // hidden, so a later not-ready answer can still show it.
                if (response.isReady == true) {
                    if (latestState.hasShownBanner) {
                        applyState(latestState)
                    } else {
                        stateFlow.value = latestState.copy(
                            isReady = true,
                            mainTitle = response.mainTitle,
                            subTitle = response.subTitle,
                            responseVersion = latestState.responseVersion + 1
                        )
                    }
                    return@withContext
                }
                // isReady is copied as received, so a null answer hides the banner just like true
                // does, since renderState requires exactly false.
                stateFlow.value = latestState.copy(
                    isReady = response.isReady,
                    mainTitle = response.mainTitle,
                    subTitle = response.subTitle,
                    responseVersion = latestState.responseVersion + 1
                )
            }
        }
    }

    /**
     * Passed to the view as its close callback. applyState with its default argument closes the
     * banner for whichever account is current at tap time.
     */
    private fun dismiss() {
        LogLevel2.DEFAULT.info("ChatUserStatusBanner", "dismiss_for_process")
        chatContext.bannerTracker().onDismiss()
        applyState()
    }

    /**
     * Beyond deactivate, this also stops the state collector, so a later attachView starts a new
     * one.
     */
    fun detachView() {
        deactivate()
        rotationJob?.cancel()
        attachJob?.cancel()
        checkJob?.cancel()
        rotationJob = null
        attachJob = null
        checkJob = null
        bannerView?.hide()
        bannerView = null
        bannerStarted = false
    }

    private fun renderState(state: ProcessState) {
        // The banner appears only for an open, explicitly not-ready state after the user has asked
        // a question. Every other state hides it and stops rotation.
        if (state.isClosed || state.isReady != false || !state.hasSentQuestion ) {
            resetBanner()
            return
        }
        // Blank titles are dropped. If both are missing, a fixed fallback message is used, so
        // contentList always holds one or two entries.
        val contentList = listOfNotNull(
            state.mainTitle?.takeIf { it.isNotBlank() },
            state.subTitle?.takeIf { it.isNotBlank() }
        ).ifEmpty {
            listOf("正在分析网盘文件，完成后可体验完整功能")
        }
        val text = contentList.first()
        // Without an attached view, nothing is shown and hasShownBanner stays false.
        val view = bannerView ?: return
        view.showWithText(text) {
            dismiss()
        }
        view.show()
        // The shown flag is set once per account, and only if the account is still the one being
        // rendered. Publishing it makes the collector render again with hasShownBanner true.
        if (!state.hasShownBanner) {
            val latestState = refreshState()
            if (latestState.accountKey == state.accountKey && !latestState.hasShownBanner) {
                bannerShownAccounts.add(latestState.accountKey)
                stateFlow.value = latestState.copy(hasShownBanner = true)
            }
        }
        // The tracker gets one onShow per visible stretch; resetBanner clears bannerStarted so the
        // next appearance counts again.
        if (!bannerStarted) {
            chatContext.bannerTracker().onShow()
            bannerStarted = true
        }
        rotationJob?.cancel()
        if (contentList.size <= 1) {
            bannerView?.updateText(text)
            return
        }
        // The first entry is already displayed, so each 3000 ms tick advances by one. With two
        // entries the shown index goes 0, 1, 0, 1 until the job is cancelled.
        rotationJob = scope.launch(Dispatchers.Main.immediate) {
            var index = 0
            while (true) {
                delay(3000)
                index = (index + 1) % contentList.size
                bannerView?.updateText(contentList[index])
            }
        }
    }

    /**
     * Hides the banner and stops rotation but leaves the state and the collector intact, so a
     * later state can show it again.
     */
    private fun resetBanner() {
        rotationJob?.cancel()
        rotationJob = null
        bannerView?.hide()
        bannerStarted = false
    }
}

/*
 * Maps each upstream init state to a ContentStateHolder that pairs the view model's visible index
 * with a display type. It then emits that holder downstream. It reads the session list from the
 * view model and marks the timeline pending for loading and error results.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.flow.FlowCollector

class ChatContentVMMap1Collector<T>(
    private val collector: FlowCollector<ContentStateHolder>,
    private val viewModel: ChatContentVM,
    private val context: ChatContext,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if upstream emits anything other than an InitState.
        val state = value as InitState
        // A missing session value counts as an empty list here.
        val sessions = viewModel.sessionViewModel.sessionFlow().value?.items ?: emptyList()
        // Only the first matching branch applies, so the order sets priority. Any existing session
        // forces NORMAL, whatever the init state says.
        val s = when {
            sessions.isNotEmpty() -> ContentStateHolder(
                ChatContentVM.getVisibleIndex(viewModel),
                ContentStateType.NORMAL
            )

            state.isShowLoading -> {
                context.timeline.setPending(true)
                ContentStateHolder(
                    ChatContentVM.getVisibleIndex(viewModel),
                    ContentStateType.LOADING
                )
            }

            // An error is shown only after init finishes, when the remote step failed and nothing
            // else supplied data.
            state.isInitFinish && !state.remoteInit.isSuccess() && !state.isWithData -> {
                context.timeline.setPending(true)
                ContentStateHolder(
                    ChatContentVM.getVisibleIndex(viewModel),
                    ContentStateType.ERROR
                )
            }

            state.isInitFinish && !state.isWithData && state.isNewSessionNeedShowWelcome ->
                ContentStateHolder(
                    ChatContentVM.getVisibleIndex(viewModel),
                    ContentStateType.WELCOME
                )

            // Before full init, local init finishing with no data already shows WELCOME. For
            // example, isInitFinish=false, local finished, no data gives WELCOME.
            !state.isInitFinish && state.localInit.isFinished() && !state.localInit.hasData() ->
                ContentStateHolder(
                    ChatContentVM.getVisibleIndex(viewModel),
                    ContentStateType.WELCOME
                )

            !state.isInitFinish && !state.localInit.isFinished() && state.isNewSessionNeedShowWelcome ->
                ContentStateHolder(
                    ChatContentVM.getVisibleIndex(viewModel),
                    ContentStateType.WELCOME
                )

            else -> ContentStateHolder(
                ChatContentVM.getVisibleIndex(viewModel),
                ContentStateType.NORMAL
            )
        }
        collector.emit(s)
    }
}

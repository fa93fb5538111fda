/*
 * Turns each edit-controller state into input-bar effects on the model: entering ready, delete or
 * modify hides the bar or reports the edit, and a return to idle restores the bar in a way that
 * depends on the state it left. The collector keeps the previous state in its ref and updates it
 * after each emission, so it must see states in the order the flow emits them.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.edit.EditController
import com.alrivik.chat_native.input.InputEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class EditStateCollector(
    private val model: InputBarVModel,
    private val ref: Ref.ObjectRef<EditController.EditState> = Ref.ObjectRef(),
) : FlowCollector<EditController.EditState> {

    override suspend fun emit(value: EditController.EditState) {
        when (val state = value) {
            // 编辑结束以后，会回到IDLE状态，这里需要恢复输入栏显示
            is EditController.EditState.IdleState -> {
                // The ref is empty on the first emission, so an idle state that arrives first
                // falls to the empty branch.
                when (ref.element) {
                    is EditController.EditState.DeleteState -> {
                        model.sendEffect(InputEvent.ShowInputBar)
                    }
                    EditController.EditState.ReadyState -> {
                        model.sendEffect(InputEvent.ShowInputBar)
                    }
                    is EditController.EditState.ModifyState -> {
                        val current = System.currentTimeMillis()
                        // If the idle state comes less than 300 ms after the modify state stamped
                        // lastSendTime, the method returns here. That skips the hide and reset and
                        // also the ref update at the end, so the ref still holds the modify state.
                        if (current - model.lastSendTime < 300) return
                        model.sendEffect(InputEvent.HideSoftInput)
                        model.sendEffect(InputEvent.ResetInputBar)
                    }
                    else -> {}
                }
            }

            // 执行编辑后事件
            is EditController.EditState.ModifyState -> {
                // This stamp is what the idle branch measures against.
                model.lastSendTime = System.currentTimeMillis()
                model.sendEffect(
                    InputEvent.TopicPaaState(
                        state.question, state.body, state.suffix, state.images2
                    )
                )
            }

            EditController.EditState.ReadyState -> {
                model.sendEffect(InputEvent.HideInputBar())
            }

            is EditController.EditState.DeleteState -> {
                model.sendEffect(InputEvent.HideInputBar())
            }
        }
        ref.element = value
    }
}

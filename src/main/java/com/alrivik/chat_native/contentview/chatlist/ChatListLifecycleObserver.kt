/*
 * When the lifecycle pauses, tells every model currently held in each QA view model's models flow
 * to re-evaluate its attached state.
 */
package com.alrivik.chat_native.contentview.chatlist

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ChatListLifecycleObserver internal constructor(val viewModel: SingleSessionChatListViewModel) : DefaultLifecycleObserver{

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        viewModel.qaViewModels.forEach { qaViewModel->
            qaViewModel.modelsFlow.value.forEach { model->
                model.onAttachedChanged()
            }
        }
    }

}

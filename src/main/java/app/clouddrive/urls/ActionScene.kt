/*
 * Stores a message-center item through a posted InsertItemTask, and the listener posts
 * QueryUnconsumedTask2 with a new PushMessageReporter only when that insert reports true.
 */
package app.clouddrive.urls

import app.cloud.session.PushMessageReporter
import app.cloud.store.InsertItemTask
import app.cloud.store.MessageStore
import app.cloud.store.QueryUnconsumedTask2
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import com.ucweb.common.util.thread.ThreadManager

abstract class ActionScene(sceneType: SceneType) {

    /**
     * A null item is dropped before any task is posted.
     */
    fun postItem(item: MessageCenterItem?) {
        if (item == null) return
        val listener = Listener()
        ThreadManager.post(0, InsertItemTask(item, listener))
    }

    class Listener : MessageStore.ResultCallback<Boolean?> {

        override fun onResult(result: Boolean?) {
            if (result as Boolean) {
                val report = PushMessageReporter()
                ThreadManager.post(0, QueryUnconsumedTask2(report))
            }
        }
    }
}

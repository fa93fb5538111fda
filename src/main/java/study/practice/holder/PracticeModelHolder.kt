package study.practice.holder

import com.alrivik.feature.study.main.practice.model.AudioBinderInterface
import com.alrivik.feature.study.main.practice.model.QuesPageGroup
import state.AccountSwitchAction
import state.PracticeState

class PracticeModelHolder(modelContext: AddMorePageData) {
    private val modelContext: AddMorePageData = modelContext

    private var session: QuesPageGroup? = null

    private var model: AudioBinderInterface? = null

    /**
     * Starts non-null so getState never returns null; setState only replaces it.
     */
    private var state: PracticeState = AccountSwitchAction("")

    fun getModel(): AudioBinderInterface? {
        return model
    }

    fun setModel(model: AudioBinderInterface?){
        this.model = model
    }

    fun getState(): PracticeState {
        return state
    }

    fun setState(state: PracticeState) {
        this.state = state
    }

    fun getModelContext(): AddMorePageData {
        return modelContext
    }

    fun getSession(): QuesPageGroup? {
        return session
    }

    /**
     * Takes a non-null value, so once a session is set it cannot be cleared back to null.
     */
    fun setSession(session: QuesPageGroup){
        this.session = session
    }
}

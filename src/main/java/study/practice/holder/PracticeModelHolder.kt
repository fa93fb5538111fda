/*
 * Holds the data of one practice screen: the context given at construction, a session set later,
 * an optional model, and a state that starts as an AccountSwitchAction built with an empty string.
 */
package study.practice.holder

import com.alrivik.feature.study.main.practice.model.AudioBinderInterface
import com.alrivik.feature.study.main.practice.model.QuesPageGroup
import practice.AddMorePageData
import state.AccountSwitchAction
import state.PracticeState

class PracticeModelHolder(modelContext: AddMorePageData) {
    val modelContext: AddMorePageData = modelContext

    private var session: QuesPageGroup? = null

    var model: AudioBinderInterface? = null

    var state: PracticeState = AccountSwitchAction("")

    /**
     * Returns null until setSession is called; the setter only accepts a non-null value, so the
     * session cannot be cleared again.
     */
    fun getSession(): QuesPageGroup? {
        return session
    }

    fun setSession(session: QuesPageGroup){
        this.session = session
    }
}

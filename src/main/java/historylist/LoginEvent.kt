package historylist

import app.chat.model.Session2
import com.bririlin.qc.api.QcUpdateService

/**
 * What the more-history list's view model tells its window: the sessions of an update (with the
 * scene it came in, and the id of a deleted session if any), or a full reload after a login or
 * logout.
 */
sealed class LoginEvent {

    class SessionUpdateEvent(
        val scene: QcUpdateService.SessionUpdateScene,
        val newList: List<Session2>,
        val deleteSessionId: String? = null,
    ) : LoginEvent()

    object RefreshEvent : LoginEvent()
}

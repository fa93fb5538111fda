package mediasession

import kotlinx.coroutines.flow.StateFlow
import notification.PlayerNotificationState

/** What the media notification shows of the video player, as it changes. */
interface PlayerSession {

    val stateFlow: StateFlow<PlayerNotificationState>
}

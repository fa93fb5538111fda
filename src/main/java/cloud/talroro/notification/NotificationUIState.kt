package cloud.talroro.notification

import com.alrivik.feature.player.notification.ui.ThemeMode
import notification.PlayerNotificationState

/**
 * 描述通知相关的 UI 状态。
 */
data class NotificationUIState(
    val playerNotificationState: PlayerNotificationState,
    val themeMode: ThemeMode,
)

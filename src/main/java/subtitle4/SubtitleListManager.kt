package subtitle4

/**
 * The subtitle list service that the player page registers through ServiceLocator (beside
 * SubtitleSettingsApi and SubtitleHistoryStore). Its callers use no member of it yet; the page
 * registers SubtitleController2 for it.
 */
interface SubtitleListManager

package subtitle4

/**
 * The subtitle settings service that the player page registers through ServiceLocator. Its
 * callers use no member of it yet; the page registers the placeholder EmptySubtitleImpl.
 */
interface SubtitleSettingsApi

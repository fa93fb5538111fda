package guard

/**
 * The chat input entries that go through the entry guard (login and permission checks) before
 * they open.
 */
enum class GuardScene {
    /** Importing files from WeChat. */
    WeChatFile,
}

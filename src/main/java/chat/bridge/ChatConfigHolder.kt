package chat.bridge

object ChatConfigHolder {
    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var chatConfig: ChatStateStore

    // Only the first configuration is kept.
    fun init(config: ChatStateStore) {
        if (::chatConfig.isInitialized) {
            return
        }
        chatConfig = config
    }
}

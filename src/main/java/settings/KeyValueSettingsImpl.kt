package settings

/**
 * The chat repository's key-value store (its sessions' ids and flags), kept in a preferences file
 * of its own.
 */
class KeyValueSettingsImpl : KeyValueSettings(FILE_NAME) {

    private companion object {
        const val FILE_NAME = "qc_chat_repo_kv"
    }
}

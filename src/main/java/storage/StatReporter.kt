package storage

/** The chat input's tool switches (deep search, cloud drive), kept in the app's [KvStore]. */
object StatReporter {

    @JvmStatic
    fun setBoolean(key: String, value: Boolean) {
        KvStore.putBoolean(key, value)
    }
}

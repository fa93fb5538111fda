package synctask

/** Hears the states of one sync upload task. */
interface SyncTaskStateListener {
    fun onState(state: SyncTaskState)
}

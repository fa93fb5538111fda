package uploadtasks

/** Stores the JSON of a damaged upload record (see [uploadcache.BackupDeviceStore]); meant for a worker thread. */
class BackupDeviceStore(private val jsonData: String) : Runnable {
    override fun run() {
        uploadcache.BackupDeviceStore.saveDamagedRecord(jsonData)
    }
}

/*
 * Keeps start and end times in milliseconds per id in one shared map. Timer2.start records a start
 * time with end -1, and stop fills in the end time and then averages every record in the map.
 */
package app.ocr.process

object PerfTimers {

    fun getRecords(): HashMap<String, RecordItem> {
        return records
    }

    data class RecordItem(val start: Long, var end: Long)

    private val records: HashMap<String, RecordItem> = HashMap()

    @JvmField
    val timer = Timer2()


    class Timer2 {
        fun start(id: String) {
            // Starting an id again replaces its earlier record, end included.
            records[id] = RecordItem(System.currentTimeMillis(), -1)
        }

        fun stop(id: String) {
            // Stopping an id that was never started does nothing.
            val it = records[id]
            if (it != null) {
                it.end = System.currentTimeMillis()
                it.end - it.start
                log()
            }
        }

        // Average duration over all recorded items; the value is not used further.
        private fun log() {
            // size is at least one here because log runs only after stop found a record.
            val size = records.size
            val items = records.values
            var total = 0L
            for (item in items) {
                total += item.end - item.start
            }
            val average = total / size
        }
    }
}

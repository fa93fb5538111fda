package app.cleaner3

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.cleaner.data.CleanerExpandedData

/**
 * Statistics of the quick cleaning page: what the scan found (sizes per category and the memory
 * of the device), what the user chose to clean, and what the cleaning removed. Sizes are in bytes,
 * times in ms; [source] is where the page was opened from.
 */
object CleanerStats {

    @JvmStatic
    fun reportQuickCleaningSizes(data: CleanerExpandedData?, memTotal: Long, memAvailable: Long, scanCostMs: Long, source: String?) {
        val params = categorySizes(data)
        params["total_size"] = (data?.size ?: 0L).toString()
        params["mem_total"] = memTotal.toString()
        params["mem_available"] = memAvailable.toString()
        params["scan_cost"] = scanCostMs.toString()
        params["source"] = source ?: ""
        StatAgent.onCustomEvent("quick_clean_scan_result", params)
    }

    @JvmStatic
    fun reportPreCleaning(data: CleanerExpandedData?, selectedSize: Long, source: String?) {
        val params = categorySizes(data)
        params["selected_size"] = selectedSize.toString()
        params["source"] = source ?: ""
        StatAgent.onCustomEvent("quick_clean_start", params)
    }

    @JvmStatic
    fun reportPostCleaning(data: CleanerExpandedData?, cleanedSize: Long, costMs: Long, source: String?) {
        val params = categorySizes(data)
        params["cleaned_size"] = cleanedSize.toString()
        params["clean_cost"] = costMs.toString()
        params["source"] = source ?: ""
        StatAgent.onCustomEvent("quick_clean_finish", params)
    }

    /** The size of each category under [data], keyed "size_<type>". */
    private fun categorySizes(data: CleanerExpandedData?): HashMap<String, String> {
        val params = HashMap<String, String>()
        data?.list?.forEach { child ->
            if (child != null) {
                params["size_${child.type}"] = child.size.toString()
            }
        }
        return params
    }
}

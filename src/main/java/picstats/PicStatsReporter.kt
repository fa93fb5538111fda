package picstats

import com.alrivik.business.stat.StatAgent
import com.ucweb.common.util.thread.ThreadManager

/**
 * Runs the actions of the picture viewer (share, save ...) and reports the pictures it shows.
 */
class PicStatsReporter private constructor() {

    /**
     * Runs [task] in the background pool when [background] is true, else on the main thread;
     * [callback], if any, runs on the main thread once the task is done.
     */
    fun execute(task: Runnable, background: Boolean, callback: Runnable?) {
        if (background) {
            ThreadManager.execute(task, callback, 0L)
        } else {
            ThreadManager.runOnUiThread {
                task.run()
                callback?.run()
            }
        }
    }

    /** Reports the picture at [url] (file name digest, ad sign of its page, whether it uses uus). */
    fun report(url: String?, digest: String?, adSign: String?, useUus: Boolean?) {
        val params = HashMap<String, String>()
        params["url"] = url ?: ""
        params["digest"] = digest ?: ""
        params["ad_sign"] = adSign ?: ""
        params["use_uus"] = if (useUus == true) "1" else "0"
        StatAgent.customEvent(PAGE_NAME, StatAgent.EVENT_CUSTOM, EVENT_NAME, null, null, null, params)
    }

    companion object {
        private const val PAGE_NAME = "page_pic_viewer"
        private const val EVENT_NAME = "pic_info"

        private val INSTANCE = PicStatsReporter()

        @JvmStatic
        fun getInstance(): PicStatsReporter = INSTANCE
    }
}

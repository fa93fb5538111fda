package linkreport

import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatDef

/** Reports that a link was shown (its URL and where it sits, e.g. "doodle") as a "link" event. */
object LinkReporter {
    @JvmStatic
    fun report(url: String?, source: String?) {
        val args = HashMap<String, String>()
        args["url"] = url.orEmpty()
        args["source"] = source.orEmpty()
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, "link", "link_show", args)
    }
}

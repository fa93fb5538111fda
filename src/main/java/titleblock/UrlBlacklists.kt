package titleblock

import cms.CmsConfig
import java.util.Collections

/**
 * Page and video URLs for which the "save to cloud drive" entry is always blocked, from CMS
 * (comma or line separated). Lookups are exact string matches; the lists are loaded once.
 */
object UrlBlacklists {

    @Volatile
    @JvmStatic
    var loaded: Boolean = false

    @JvmStatic
    val pageUrls: MutableSet<String> = Collections.synchronizedSet(HashSet())

    @JvmStatic
    val videoUrls: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Adds the URLs configured under [cmsKey] to [target]; nothing when the key is empty. */
    @JvmStatic
    fun loadBlacklist(cmsKey: String, target: MutableSet<String>) {
        val text = CmsConfig.getString(cmsKey, "") ?: return
        text.split(',', '\n')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { target.add(it) }
    }
}

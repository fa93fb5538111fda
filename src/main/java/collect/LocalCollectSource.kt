package collect

import app.collect.CollectLocalSource
import com.norveza.platform.framework.util.SharedPrefsUtil

/**
 * The tag collect guide: it shows until [markGuideShown] stores that it was shown, then never again.
 * It uses its own file and key, apart from the post and topic guides.
 */
class LocalCollectSource<T> : CollectLocalSource<T> {

    override fun shouldShowGuide(): Boolean = !SharedPrefsUtil.getBoolean2(NAME, KEY, false)

    override fun markGuideShown() {
        SharedPrefsUtil.putBoolean(NAME, KEY, true)
    }

    private companion object {
        const val NAME = "file_cache_collect_tag"
        const val KEY = "show_collect_tag_success_guide"
    }
}

/*
 * Matches the window's tabId, used here as the URL, against a table of URL prefixes. When one
 * matches and the CMS switch is on, it adds that group name as WINDOW_GROUP to the window's extra
 * parameters. The merged map starts from the existing extra parameters, and the values parsed from
 * the URL then overwrite them. The group is written only if neither source already sets
 * WINDOW_GROUP, and only then is params.extraParams replaced.
 */
package app.rallelia

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.webwindow.WebWindowParams
import urlparams.ReaderUrlParams
import cms.CmsConfig

/**
 * 拉起业务窗口时，给业务方补充业务窗口组所需的 WINDOW_GROUP 附加参数。
 * CMS 开关名为 cms_fill_biz_window_group_enable。
 */
object RalleLiaGroupMatcher {

    private const val TAG = "RalleLiaGroupMatcher"
    /**
     * Keys are prefixes, not exact URLs: any URL that starts with one, for example with a query
     * string after the path, maps to that key's group.
     */
    private val urlToWindowGroup = mutableMapOf<String, String>().apply {
        // 高考填志愿 gaokao
        put("https://broccoli.portal.example/apps/gaokao-app/routes/H9MxhdoSF", "gaokao")
        put("https://b.browser.example/apps/gaokao-app/routes/H9MxhdoSF", "gaokao")
        put("https://broccoli.portal.example/apps/KhNv60ol9/routes/perf_test1", "gaokao")
        put("https://vt.browser.example/blm/college-helper-539/tab", "gaokao")
        put("https://pre-vt.browser.example/blm/college-helper-539/tab", "gaokao")
        put("https://vt.browser.example/blm/zhiyuan-form-530/voluntary", "gaokao")
        put("https://pre-vt.browser.example/blm/zhiyuan-form-530/voluntary", "gaokao")
        put("https://vt.browser.example/blm/gk-zhiyuan-planner-1107/index", "gaokao")
        put("https://pre-onepage.browser.example/blm/gk-zhiyuan-planner-1107/index", "gaokao")
        put("https://vt.browser.example/blm/gaokao-app-my-601/index", "gaokao")
        put("https://pre-vt.browser.example/blm/gaokao-app-my-601/index", "gaokao")
        put("https://pre-onepage.browser.example/blm/dev-test-1132/gaokao-stack-a", "gaokao")
        put("https://vt.browser.example/blm/dev-test-1132/gaokao-stack-a", "gaokao")
        put("https://pre-onepage.browser.example/blm/dev-test-1132/gaokao-stack-a2", "gaokao")
        put("https://vt.browser.example/blm/dev-test-1132/gaokao-stack-a2", "gaokao")
        // 高考个人中心 gaokao_profile
        put("https://pre-vt.browser.example/blm/register-540/home", "gaokao_profile")
        put("https://vt.browser.example/blm/register-540/home", "gaokao_profile")
        put("https://pre-vt.browser.example/blm/register-540/index", "gaokao_profile")
        put("https://vt.browser.example/blm/register-540/index", "gaokao_profile")
    }

    fun fillRalleLiaGroup(params: WebWindowParams?) {
        params ?: return
        val url = params.tabId ?: return
        var windowGroup: String? = null
        // The switch defaults to true, so matching runs unless the config turns it off.
        if (CmsConfig.getBoolean("cms_fill_biz_window_group_enable", true)) {
            // The first matching prefix wins, and a mutableMapOf iterates in insertion order. A
            // shorter prefix listed earlier, such as gaokao-stack-a, therefore also catches
            // gaokao-stack-a2 URLs; both map to gaokao here.
            for (begin in urlToWindowGroup.keys) {
                if (url.startsWith(begin)) {
                    windowGroup = urlToWindowGroup[begin]
                    break
                }
            }
        }
        // windowGroup is still null here when the switch is off or no prefix matched.
        if (windowGroup.isNullOrEmpty()) {
            ULog.d(TAG, "skip fillRalleLiaGroup, url: $url")
            return
        }
        ULog.i(TAG, "fillRalleLiaGroup, url: $url")
        val extraParams = mutableMapOf<String, String>()
        params.extraParams?.let { extraParams.putAll(it) }
        // Example: existing extraParams {a=1} and a URL whose parsed parameters hold a=2 merge to
        // a=2. If the parsed parameters contain WINDOW_GROUP, the table's group is ignored and
        // params keeps its old map.
        extraParams.putAll(ReaderUrlParams.parseUrlParams(url))
        if (!extraParams.containsKey("WINDOW_GROUP")) {
            ULog.i(TAG, "fillRalleLiaGroup, url: $url, windowGroup: $windowGroup")
            extraParams["WINDOW_GROUP"] = windowGroup
            // A fresh map is assigned, so the map previously held in extraParams is never
            // modified.
            params.extraParams = extraParams
        } else {
            ULog.i(TAG, "skip fillRalleLiaGroup, already defined WINDOW_GROUP, url: $url")
        }
    }
}

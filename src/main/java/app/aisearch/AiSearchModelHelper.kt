/*
 * Saves and resolves the tool id the AI search box uses, and runs a one-time reset of the
 * deep-think setting. The getter returns "ai_search" when the model list is empty or the CMS cache
 * flag is off. Otherwise it reads the model-specific preference, then the deep-think button key,
 * and falls back to "ai_search" if both are empty. The reset runs only when a stored flag is set,
 * and writes a marker so later calls stop early.
 */
package app.aisearch

import android.text.TextUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.searchpage.cms.AiSearchModelManager
import com.alrivik.feature.searchweb.window.sgi.SgiWindowHelper
import fv2.KeyValueStore
import cms.CmsConfig
import appcontext.AppContextHolder
import java.util.HashMap

object AiSearchModelHelper {
    @JvmStatic
    fun setAiSearchModelToolId(aimodel: String?) {
        // A null or empty argument is stored as "ai_search", so this setter never saves an empty
        // id.
        var toolId = aimodel
        if (toolId.isNullOrEmpty()) {
            toolId = "ai_search"
        }
        KeyValueStore.put(AppContextHolder.getContext(), "pref_name_ai_search_model", "key_ai_search_model_tool_id", toolId)
    }

    @JvmStatic
    fun getAiSearchModelToolId(): String {
        // With no configured models, any stored id is ignored.
        if (AiSearchModelManager.getInstance().getModels().isEmpty()) {
            return "ai_search"
        }
        if (!isAiSearchCacheEnabled()) {
            return "ai_search"
        }
        // Lookup order is the model preference file, then the deep-think button key. For example,
        // an empty model entry with a button id of "x" returns "x".
        var aiModelToolId = KeyValueStore.get(AppContextHolder.getContext(), "pref_name_ai_search_model", "key_ai_search_model_tool_id", "")
        if (TextUtils.isEmpty(aiModelToolId)) {
            aiModelToolId = KeyValueStore.getString("key_deep_think_btn_tool_id", "")
        }
        return if (TextUtils.isEmpty(aiModelToolId)) {
            "ai_search"
        } else aiModelToolId
    }

    @JvmStatic
    fun isAiSearchCacheEnabled(): Boolean {
        return CmsConfig.getBoolean("cms_ai_search_enable_cache", false)
    }

    // 深度思考开关DT数据修正，只执行一次
    @JvmStatic
    fun resetDeepThinkSettingOnce() {
        // Nothing runs unless the stored boolean "cms_search_deep_think_fix_reset" is true.
        if (!KeyValueStore.getBoolean("cms_search_deep_think_fix_reset", false)) {
            return
        }
        if (TextUtils.isEmpty(getAiSearchModelToolId())) {
            KeyValueStore.putString("key_search_deep_think_fix_reset_set", "0")
            return
        }
        // Any non-empty marker means the reset already ran.
        val fixResetValue = KeyValueStore.getString("key_search_deep_think_fix_reset_set", "")
        if (!TextUtils.isEmpty(fixResetValue)) {
            return
        }
        // The marker is written before clearing, so a repeat call returns at the marker check even
        // if a later step fails.
        KeyValueStore.putString("key_search_deep_think_fix_reset_set", "1")
        KeyValueStore.putString("key_deep_think_btn_tool_id", "")
        SgiWindowHelper.handleAction("cleanDeepThinkSetting")
        val map = HashMap<String, String>()
        map["ev_ct"] = "reset"
        map["c_s"] = "reset"
        StatAgent.onEvent(null as String?, 19999, "deep_think", null as String?, null as String?, null as String?, map)
    }
}

/*
 * Stores a progress value per task id in a named SharedPreferences file. It also estimates a
 * duration in milliseconds for a template from a CMS string of "key:seconds" pairs, matching the
 * exact template id first and then the scene category from CreateSceneChecker.
 */
package com.talvovex.home.tab.create_v2.task

import android.content.SharedPreferences
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import appcontext.AppContextHolder
import cms.CmsConfig

object FakeProgressStore {
    
    private fun getPrefs(): SharedPreferences {
        return SharedPreferencesUtils.getSharedPreferences(
            AppContextHolder.getContext(),
            "as_ai_gen_fake_progress"
        )
    }
    
    fun saveProgress(taskId: String?, progress: Int) {
        // Null or empty ids are ignored; apply() writes asynchronously.
        if (taskId.isNullOrEmpty()) return
        getPrefs().edit().putInt(taskId, progress).apply()
    }
    
    fun getProgress(taskId: String?): Int {
        // Returns 0 for a missing id or a task with nothing saved.
        if (taskId.isNullOrEmpty()) return 0
        return getPrefs().getInt(taskId, 0)
    }
    
    fun removeProgress(taskId: String?) {
        getPrefs().edit().remove(taskId).apply()
    }

    private var progressConfig: Map<String, Int>? = null
    fun getEstimatedDurationMs(templateId : String?): Int {
        if(progressConfig == null){
            val value = CmsConfig.getString("as_gen_fake_progress_config","txt_to_image:30,txt_image_to_video:0,pag_video_image:40,txt_image_to_special_effects:40")
           // Any null value or malformed pair throws inside runCatching, so the map stays null and
           // parsing runs again on the next call.
           runCatching {  progressConfig = value!!.split(',').associate { it.split(':').let { (k,v)->k to v.toInt() } } }
        }
        val config = progressConfig
        // Exact key match wins; e.g. templateId "pag_video_image" with the default string returns
        // 40 × 1000 = 40000.
        if (config != null && config.containsKey(templateId)) {
            return (progressConfig?.get(templateId) ?: 0) * 1000
        }
        var second : Int = 0
        when{
            CreateSceneChecker.isAiImageScene(templateId) ->{
                second = progressConfig?.get("txt_to_image") ?: 0
            }
            CreateSceneChecker.isMivoViaScene(templateId) ->{
                second = progressConfig?.get("txt_image_to_video") ?: 0
            }
            CreateSceneChecker.isAiEffectScene(templateId) ->{
                second = progressConfig?.get("pag_video_image") ?: 0
            }
        }
        // When neither an id nor a scene matches, the result is 0.
        return second *1000
    }
}

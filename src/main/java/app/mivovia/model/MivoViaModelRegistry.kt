/*
 * Supplies the list of AI video models and the icon lookup used alongside them. getModels reads
 * the model list once from a CMS config key and caches it, falling back to three built-in models
 * when that config is missing or empty. findModel and getModelIdAt answer from that list;
 * findModel sees nothing until getModels has filled the cache. getImagePackPath reads the same CMS
 * key for a save directory and caches it with a trailing separator. Every public method, and
 * buildDefaultModels, first calls InstrumentAPI.support with surgeonFlag and its own key; when
 * that returns true, the dispatched result is returned instead of running the method body.
 */
package app.mivovia.model

import app.cms2.CmsRule
import app.cms2.CmsTemplateResolver
import app.cms2.ModelInfo
import app.cms2.OptionItem
import app.cms2.OptionValue
import app.cms2.ReferType
import app.cms2.SubOptionItem
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.cms.data.CMSMultiData
import java.io.File

/**
 * AI 视频模型注册表（object 单例）。
 * 数据来源：CMS 云端配置，未下发时使用内置默认列表。
 */
object MivoViaModelRegistry {
    /**
     * Null means the list has not been loaded yet or the last load threw; getModels fills it, and
     * findModel only reads it.
     */
    private var cachedModels: List<ModelInfo>? = null
    /**
     * A missing or empty path is never stored, so it stays unset until CMS provides a non-empty
     * path.
     */
    private var cachedImagePackPath: String? = null

    /**
     * Model keys and ratio values share one map, so a single lookup serves both; the values are
     * drawable resource ids.
     */
    private val ratioIcons = mutableMapOf<String, Int>()

    init {
        // These three keys match the keys of the built-in models, and all three map to the same
        // icon.
        ratioIcons["wan25"] = R.drawable.ai_gen_model_default_qwen_icon
        ratioIcons["wan22"] = R.drawable.ai_gen_model_default_qwen_icon
        ratioIcons["wan22_flash"] = R.drawable.ai_gen_model_default_qwen_icon
        ratioIcons["select_img"] = R.drawable.ai_gen_model_default_select_bg
        ratioIcons["origin"] = R.drawable.ai_gen_model_default_size_origin
        // Ratio keys match the OptionValue values used in the size options; 2:3 and 3:2 have
        // icons, but none of the built-in ratio lists offer them.
        ratioIcons["1:1"] = R.drawable.ai_gen_model_default_size_11
        ratioIcons["2:3"] = R.drawable.ai_gen_model_default_size_23
        ratioIcons["3:2"] = R.drawable.ai_gen_model_default_size_32
        ratioIcons["4:3"] = R.drawable.ai_gen_model_default_size_43
        ratioIcons["3:4"] = R.drawable.ai_gen_model_default_size_34
        ratioIcons["16:9"] = R.drawable.ai_gen_model_default_size_169
        ratioIcons["9:16"] = R.drawable.ai_gen_model_default_size_916
    }

    /**
     * Builds the fallback used when CMS has no model config: three models, each with resolution,
     * ratio ("size") and duration options, and only the first with an audio option. Each model
     * builds its own option objects, so changing one model's options leaves the others untouched.
     */
    private fun buildDefaultModels(): List<ModelInfo> {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "7")) {
            @Suppress("UNCHECKED_CAST")
            return surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as List<ModelInfo>
        }
        // Six ratio values; the size option below names "9:16", one of them, as its default.
        val ratioOptions = arrayListOf(OptionValue(value = "origin"), OptionValue(value = "9:16"), OptionValue(value = "3:4"), OptionValue(value = "1:1"), OptionValue(value = "4:3"), OptionValue(value = "16:9"))
        val ratioOpt0 = CmsRule("")

        // Copied into a fresh list, so the OptionItem holds its own list.
        val ratioOpts = arrayListOf<OptionValue>()
        ratioOpts.addAll(ratioOptions)
        val ratioSubOpts = arrayListOf<SubOptionItem>()
        // Size carries its choices as OptionValue entries with no sub-options, whereas resolution
        // and duration use SubOptionItem entries.
        val ratioOption0 = OptionItem(ratioOpt0, "", "9:16", "size", "比例", "1", ratioOpts, ratioSubOpts, "", false)

        // The rule lists 480 and 720, while three sub-options follow, including 1080P.
        val resRule0 = CmsRule("3", arrayListOf("480", "720"))
        // Only the 480P entry passes a trailing list of ratio values, three of the six offered by
        // the size option.
        val resSubOpt0 = SubOptionItem(CmsRule("3", ArrayList()), "480P", null, "resolution_1", null, "标清", "480P", arrayListOf("9:16", "1:1", "16:9"))
        val resSubOpt1 = SubOptionItem(CmsRule("3", ArrayList()), "720P", null, "resolution_2", null, "高清", "720P")
        val resSubOpt2 = SubOptionItem(CmsRule("3", ArrayList()), "1080P", null, "resolution_3", null, "超清", "1080P")
        // The default "720P" matches the value of the second sub-option.
        val resOption0 = OptionItem(resRule0, "Resolution", "720P", "resolution", "清晰度", "2", ArrayList<OptionValue>(), arrayListOf<SubOptionItem>(resSubOpt0, resSubOpt1, resSubOpt2), "", true)

        val durRule0 = CmsRule("3", arrayListOf("5", "10"))
        val durSubOpt0 = SubOptionItem(CmsRule("3", ArrayList()), "5s", null, "duration_1", null, "5秒", "5")
        val durSubOpt1 = SubOptionItem(CmsRule("3", ArrayList()), "10s", null, "duration_2", null, "10秒", "10")
        val durOption0 = OptionItem(durRule0, "Duration", "5", "duration", "视频时长", "2", ArrayList<OptionValue>(), arrayListOf<SubOptionItem>(durSubOpt0, durSubOpt1), "", false)

        // Audio has neither values nor sub-options; its default is "1", and its last text is a
        // description line.
        val audOpt = OptionItem(CmsRule("3", arrayListOf("1")), "", "1", "audio", "智能配音", "3", ArrayList<OptionValue>(), ArrayList<SubOptionItem>(), "包含配音、音效和音乐", false)

        // Options are ordered resolution, size, duration, audio; the other two models use the same
        // order without audio.
        val wan25Model = ModelInfo("", null, null, "wan25", "万相 2.5", "wan25_txt_to_video", "false", ArrayList<ReferType>(), arrayListOf("wan25", "Resolution", "Duration"), "wan25", "一句话音画同步生成", null, null, "1", "0", "1762745036", arrayListOf(resOption0, ratioOption0, durOption0, audOpt))

        val ratioOpt1 = CmsRule("3", ArrayList<String>())
        val ratioOpt2 = arrayListOf(OptionValue(value = "origin"), OptionValue(value = "9:16"), OptionValue(value = "3:4"), OptionValue(value = "1:1"), OptionValue(value = "4:3"), OptionValue(value = "16:9"))
        val ratioOpts1 = arrayListOf<OptionValue>()
        ratioOpts1.addAll(ratioOpt2)
        val ratioSubOpts1 = arrayListOf<SubOptionItem>()
        val ratioOption1 = OptionItem(ratioOpt1, "", "9:16", "size", "比例", "1", ratioOpts1, ratioSubOpts1, "", false)

        // This model offers only 480P and 1080P, and its 1080P reuses the "resolution_2" id that
        // 720P has in the other models.
        val resRule1 = CmsRule("3", arrayListOf("480", "1080"))
        val resSubOpt3 = SubOptionItem(CmsRule("3", ArrayList()), "480P", null, "resolution_1", null, "标清", "480P", arrayListOf("9:16", "1:1", "16:9"))
        val resSubOpt4 = SubOptionItem(CmsRule("3", ArrayList()), "1080P", null, "resolution_2", null, "超清", "1080P")
        // The default is "480P" here, unlike the "720P" default of the other two models.
        val resOption1 = OptionItem(resRule1, "Resolution", "480P", "resolution", "清晰度", "2", ArrayList<OptionValue>(), arrayListOf<SubOptionItem>(resSubOpt3, resSubOpt4), "", true)

        val durSubOpt2 = SubOptionItem(CmsRule("3", ArrayList()), "5s", null, "duration_1", null, "5秒", "5")
        // The rule still lists 5 and 10, but only the 5s sub-option is given, together with a note
        // text.
        val durOption1 = OptionItem(CmsRule("3", arrayListOf("5", "10")), "Duration", "5", "duration", "时长", "2", ArrayList<OptionValue>(), arrayListOf(durSubOpt2), "当前模型只支持5秒", false)

        val wan22Model = ModelInfo("", null, null, "wan22", "万相 2.2 专业版", "wan2_txt_to_video", "false", ArrayList<ReferType>(), arrayListOf("wan2", "Resolution", "Duration"), "wan2", "画面生动，电影级品质", null, null, "1", null, "1762589968", arrayListOf(resOption1, ratioOption1, durOption1))

        val ratioOpt3 = CmsRule("3", ArrayList<String>())
        val ratioOpt4 = arrayListOf(OptionValue(value = "origin"), OptionValue(value = "9:16"), OptionValue(value = "3:4"), OptionValue(value = "1:1"), OptionValue(value = "4:3"), OptionValue(value = "16:9"))
        val ratioOpts2 = arrayListOf<OptionValue>()
        ratioOpts2.addAll(ratioOpt4)
        val ratioSubOpts2 = arrayListOf<SubOptionItem>()
        val ratioOption2 = OptionItem(ratioOpt3, "", "9:16", "size", "比例", "1", ratioOpts2, ratioSubOpts2, "", false)

        val resRule2 = CmsRule("3", arrayListOf("480", "720"))
        val resSubOpt5 = SubOptionItem(CmsRule("3", ArrayList()), "480P", null, "resolution_1", null, "标清", "480P", arrayListOf("9:16", "1:1", "16:9"))
        val resSubOpt6 = SubOptionItem(CmsRule("3", ArrayList()), "720P", null, "resolution_2", null, "高清", "720P")
        val resSubOpt7 = SubOptionItem(CmsRule("3", ArrayList()), "1080P", null, "resolution_3", null, "超清", "1080P")
        val resOption2 = OptionItem(resRule2, "Resolution", "720P", "resolution", "清晰度", "2", ArrayList<OptionValue>(), arrayListOf<SubOptionItem>(resSubOpt5, resSubOpt6, resSubOpt7), "", true)

        val durSubOpt3 = SubOptionItem(CmsRule("3", ArrayList()), "5s", null, "duration_1", null, "5秒", "5")
        val durOption2 = OptionItem(CmsRule("3", arrayListOf("5", "10")), "Duration", "5", "duration", "时长", "2", ArrayList<OptionValue>(), arrayListOf(durSubOpt3), "当前模型只支持5秒", false)

        val wan22FlashModel = ModelInfo("", null, null, "wan22_flash", "万相 2.2", "wan22_flash_itv", "false", ArrayList<ReferType>(), arrayListOf("wan2Flash", "Resolution", "Duration"), "wan2Flash", "生成速度更快", null, null, "2", "1", "1762589968", arrayListOf(resOption2, ratioOption2, durOption2))

        // Returned as a MutableList typed as List; getModels stores it as the cache.
        return mutableListOf(wan25Model, wan22Model, wan22FlashModel)
    }

    /**
     * Returns the cached list, loading it on first call from the CMS JSON or the built-in
     * defaults; returns null if loading threw.
     */
    fun getModels(): List<ModelInfo>? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "3")) {
            @Suppress("UNCHECKED_CAST")
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as List<ModelInfo>?
        }
        try {
            // Once filled, the cache is never reloaded here, so later CMS changes are not picked
            // up by this object.
            if (cachedModels != null) {
                return cachedModels
            } else {
                val jsonStr = CMSService.getInstance()
                    .getDataConfigJson("cms_ai_video_model_list_config")
                // Non-empty JSON is parsed by CmsTemplateResolver under the same key; a null or
                // empty string uses buildDefaultModels instead.
                cachedModels = if (jsonStr != null && jsonStr.isNotEmpty()) {
                    CmsTemplateResolver.loadItems(jsonStr, "cms_ai_video_model_list_config")
                } else {
                    buildDefaultModels()
                }
                return cachedModels
            }
        } catch (_: Exception) {
        }
        // Reached only after an exception; the cache is unchanged, so it is still null after a
        // failed first load, and the next call tries again.
        return cachedModels
    }

    fun findModel(id: String?): ModelInfo? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, id)) as ModelInfo?
        }
        // 只查已缓存的列表，不触发加载
        val models = cachedModels
        if (models != null) {
            for (m in models) {
                // Returns the first match; a null id matches only a model whose key is null.
                if (m.key == id) return m
            }
        }
        return null
    }

    fun getRatioIcons(): Map<String, Int> {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1")) {
            @Suppress("UNCHECKED_CAST")
            return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as Map<String, Int>
        }
        // Returns the backing map itself, not a copy.
        return ratioIcons
    }

    fun getModelIdAt(index: Int): String? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, index)) as String?
        }
        // Unlike findModel, this triggers the load when the cache is empty.
        val models = getModels()
        // A negative or too-large index gives null; with the default list, index 2 gives
        // "wan22_flash" and index 3 gives null.
        return if (models != null && models.isNotEmpty() && index >= 0 && index < models.size) {
            models[index].key
        } else null
    }

    fun getImagePackPath(): String {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "6")) {
            return surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as String
        }
        // While nothing is cached, each call queries CMS again.
        if (cachedImagePackPath.isNullOrEmpty()) {
            val config = CMSService.getInstance().getMultiDataConfig(
                "cms_ai_video_model_list_config",
                BaseCMSBizData::class.java
            ) as CMSMultiData<BaseCMSBizData>?
            if (config != null && !config.imagePackSavePath.isNullOrEmpty()) {
                // Appends the platform separator so callers can add a file name directly; for
                // example, "/data/pack" becomes "/data/pack/".
                cachedImagePackPath = "${config.imagePackSavePath}${File.separator}"
            }
        }
        // Returns an empty string when CMS has provided no path.
        return cachedImagePackPath ?: ""
    }

    @Transient
    private var surgeonFlag: ISurgeon? = null
}

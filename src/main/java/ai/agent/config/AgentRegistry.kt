/*
 * Supplies the agent definitions used for image generation. getAgents reads a remote config list
 * under the key cms_ai_agent_list_config and parses it with CmsTemplateResolver. When that config
 * is empty, it falls back to two agents built in code. The result is kept in cachedAgents, and
 * findAgent, getAgentIdAt, getDefaultAgentId and getStyleOptions all read from it, so findAgent
 * and getStyleOptions find nothing until getAgents has run at least once. getSizeIcons exposes a
 * fixed map from model keys and ratio strings to drawable ids, and getSavePath caches a save
 * directory read from the same config key.
 */
package ai.agent.config

import app.cms2.CmsRule
import app.cms2.CmsTemplateResolver
import app.cms2.ModelInfo
import app.cms2.OptionItem
import app.cms2.OptionValue
import app.cms2.ReferType
import app.cms2.SubOptionItem
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import java.io.File

/**
 * ★ 智能体统一注册表（主配置 + 兜底配置）
 * - 负责：
 *   1) 从 CMS 主配置读取智能体列表；
 *   2) 主配置缺失时使用本地兜底列表；
 *   3) 对外提供查询接口（按Key查找/默认项/尺寸映射）。
 * - 使用方式：
 *   AgentRegistry.getAgents()；AgentRegistry.findAgent("qwen")；getSizeIcons()
 */
object AgentRegistry {

    /*───────────────────────────────────────────────────────────────────────────
     * 内部状态
     *──────────────────────────────────────────────────────────────────────────*/
    private  var cachedAgents: List<ModelInfo>? = null
    /**
     * Set true only after a non-empty remote config was parsed. While it is false, getAgents
     * queries the config again on every call, even with a cached fallback list, so a config that
     * arrives later replaces the fallback.
     */
    private var agentsLoaded: Boolean = false // 是否成功从主配置加载
    /**
     * Stays null until the config service returns a data object, so getSavePath repeats the lookup
     * on each call until then.
     */
    private var cachedSavePath: String? = null

    /*───────────────────────────────────────────────────────────────────────────
     * 尺寸 → 图标 映射（用于显示比例图标，内部持有）
     *──────────────────────────────────────────────────────────────────────────*/
    private  val sizeIconMap: Map<String, Int> = LinkedHashMap<String, Int>().apply {
        // 模型图标
        put("quark", R.drawable.ai_gen_model_default_qwen_icon)
        put("quark_image", R.drawable.ai_gen_model_default_qwen_icon)
        put("qwen", R.drawable.ai_gen_model_default_qwen_icon)
        put("qwen_full", R.drawable.ai_gen_model_default_qwen_icon)

        put("midjourney", R.drawable.ai_gen_model_default_mj_icon)
        put("select_img", R.drawable.ai_gen_model_default_select_bg)

        // 比例图标
        put("origin", R.drawable.ai_gen_model_default_size_origin)
        // These keys are the same ratio strings passed to OptionValue in the fallback agents, so a
        // ratio taken from those options finds its icon here. The LinkedHashMap keeps insertion
        // order for anyone iterating the map.
        put("1:1",   R.drawable.ai_gen_model_default_size_11)
        put("2:3",   R.drawable.ai_gen_model_default_size_23)
        put("3:2",   R.drawable.ai_gen_model_default_size_32)
        put("4:3",   R.drawable.ai_gen_model_default_size_43)
        put("3:4",   R.drawable.ai_gen_model_default_size_34)
        put("16:9",  R.drawable.ai_gen_model_default_size_169)
        put("9:16",  R.drawable.ai_gen_model_default_size_916)
    }

    /*───────────────────────────────────────────────────────────────────────────
     * 兜底配置（纯代码）
     *──────────────────────────────────────────────────────────────────────────*/
    private fun buildDefaultAgents(): List<ModelInfo> {
        // Order matters here because getDefaultAgentId takes entry 0 through getAgentIdAt. The
        // first agent built here therefore becomes the default whenever the fallback list is in
        // use.
        val list = ArrayList<ModelInfo>()
        list.add(buildQwenAgent())
        list.add(buildMidjourneyAgent())
        return list
    }

    private fun buildQwenAgent(): ModelInfo {
        // This list has eight ratios and includes "origin". It is copied into a fresh ArrayList
        // when the option below is built.
        val qwenSizeOptions = arrayListOf(
            OptionValue("", "origin", null),
            OptionValue("", "1:1", null),
            OptionValue("", "2:3", null),
            OptionValue("", "3:2", null),
            OptionValue("", "3:4", null),
            OptionValue("", "4:3", null),
            OptionValue("", "16:9", null),
            OptionValue("", "9:16", null),
        )
        val qwenSizeOption = OptionItem(
            CmsRule(""),
            "", "3:4", "size", "比例",
            "1",
            ArrayList<OptionValue>().apply { addAll(qwenSizeOptions) },
            ArrayList<SubOptionItem>(), "", false
        )

        // The arguments are positional, and the size option is the only item in the last list. The
        // string "qwen" passed here matches the literal that getDefaultAgentId falls back to.
        return ModelInfo(
            "", null, null,
            "qwen", "Qwen-Image",
            "qwen_txt_to_image", null,
            ArrayList(), null, "",
            "高质感生成，快速出片", null, null,
            "2", null, "1762568697",
            ArrayList<OptionItem>().apply { add(qwenSizeOption) }
        )
    }

    private fun buildMidjourneyAgent(): ModelInfo {
        // Unlike the first agent, this list has no "origin" entry and runs from 9:16 down to 1:1,
        // seven ratios in all.
        val midjourneySizeOptions = arrayListOf(
            OptionValue("", "9:16", null),
            OptionValue("", "16:9", null),
            OptionValue("", "4:3", null),
            OptionValue("", "3:4", null),
            OptionValue("", "3:2", null),
            OptionValue("", "2:3", null),
            OptionValue("", "1:1", null),
        )

        val midjourneySizeOption = OptionItem(
            CmsRule("3", ArrayList<String>()),
            "", "3:4", "size", "比例",
            "1",
            ArrayList<OptionValue>().apply { addAll(midjourneySizeOptions) },
            ArrayList<SubOptionItem>(), "", false
        )

        // These three sub-options are grouped under one option item below, and each carries its
        // own CmsRule.
        var stylizeSub = SubOptionItem(
            CmsRule("2", ArrayList<String>()), "",
            "100", "stylize", "1000", "风格化", null
        )
        var weirdSub = SubOptionItem(CmsRule(), "",
            "0", "weird", "3000", "怪异化", null
        )
        var chaosSub = SubOptionItem(CmsRule(), "",
            "0", "chaos", "100", "多样化", null
        )
        val midjourneyBeautyOption = OptionItem(
            CmsRule("1", ArrayList<String>()), "", "",
            "beauty", "美学控制",
            "2",
            ArrayList<OptionValue>(),
            arrayListOf(stylizeSub, weirdSub, chaosSub), "", false
        )
        var midjourneyTurboOptionn = OptionItem(
            CmsRule("2", arrayListOf("1")), "Turbo",
            "1", "turbo", "加速生成", "3",
            ArrayList<OptionValue>(),
            ArrayList<SubOptionItem>(), "", false
        )

        // These are the same three type/name pairs that getStyleOptions rebuilds when an agent
        // with this key has an empty refer list.
        val midjourneyReferTypes = arrayListOf(
            ReferType("stylize", "风格参考"),
            ReferType("ow", "主体参考"),
            ReferType("ai", "智能参考")
        )

        // Unlike the first agent, this one is given refer types and a non-empty string list. It
        // also carries three option items, in the order size, grouped sub-options, then the single
        // item.
        return ModelInfo(
            "", null, null,
            "midjourney", "Midjourney V7",
            "mj_txt_to_image", null,
            midjourneyReferTypes, arrayListOf("mj", "test916", "Turbo"), "mj",
            "全球领先高美感模型", "2025-11-08 19:33:12", "2025-11-06 19:33:04",
            "6", null, "1762438234",
            arrayListOf(midjourneySizeOption, midjourneyBeautyOption, midjourneyTurboOptionn)
        )
    }

    /*───────────────────────────────────────────────────────────────────────────
     * 对外接口
     *──────────────────────────────────────────────────────────────────────────*/

    /** 获取智能体定义列表（主配置优先，缺失时兜底） */
    fun getAgents(): List<ModelInfo>? {
        // Any exception from the config service or the parser is swallowed. The previous
        // cachedAgents, which may still be null, is returned instead.
        try {
            // 1) 若已有缓存且更新标记有效，直接返回
            if (cachedAgents != null && agentsLoaded) {
                // A cached fallback list never passes this check, because agentsLoaded stays false
                // for it.
                return cachedAgents
            }

            // 2) 否则尝试主配置
            val json = CMSService.getInstance().getDataConfigJson("cms_ai_agent_list_config")

            // 3) 如果无主配置，使用本地兜底列表
            val list = if (json.isNullOrEmpty()) {
                agentsLoaded = false
                buildDefaultAgents()
            } else {
                // The JSON is fetched again here for parsing. agentsLoaded is set only after
                // loadItems returns, so a parse that throws leaves both the flag and the cache
                // unchanged.
                CmsTemplateResolver.loadItems(
                    CMSService.getInstance().getDataConfigJson("cms_ai_agent_list_config"),
                    "cms_ai_agent_list_config"
                ).also { agentsLoaded = true }
            }

            // Whatever loadItems returns, including an empty list, replaces the cache. With
            // agentsLoaded now true, it is served from then on.
            cachedAgents = list
        } catch (e: Exception) {

        }

        return cachedAgents
    }

    /** 取尺寸对应图标 */
    fun getSizeIcons(): Map<String, Int>  = sizeIconMap

    /** 默认智能体 key */
    fun getDefaultAgentId(): String = getAgentIdAt(0) ?: "qwen"

    /** 按 key 查找智能体 */
    fun findAgent(key: String?): ModelInfo? {
        // This reads only the cache and never triggers loading, so it returns null before the
        // first getAgents call.
        val list = cachedAgents ?: return null
        return list.firstOrNull { info -> info.key == key }
    }

    /**
     * 获取图片保存文件地址
     */
    fun getSavePath(): String {
        if (cachedSavePath != null) {
            return cachedSavePath!!
        }

        // This reads the same config key as a typed object. A null result leaves cachedSavePath
        // null, so the next call tries again.
        val config = CMSService.getInstance().getMultiDataConfig("cms_ai_agent_list_config", BaseCMSBizData::class.java)
        config?.let {
            // A platform separator is appended, so a path "dir" becomes "dir/" on Unix and callers
            // can add a file name directly.
            cachedSavePath = it.imagePackSavePath + File.separator
        }

        // Callers get an empty string while no config object has been available.
        return cachedSavePath ?: ""
    }

    /** 获取智能体 key（按列表索引） */
    fun getAgentIdAt(index: Int): String? {
        // This goes through getAgents, so unlike findAgent it can trigger loading. An index
        // outside the list yields null.
        val modelInfos = getAgents() ?: return null
        val modelInfo = modelInfos.getOrNull(index)
        return modelInfo?.key
    }

    /** 获取智能体参考类型（midjourney 缺省时使用本地兜底） */
    fun getStyleOptions(agentId: String?): List<ReferType>? {
        val modelInfo = findAgent(agentId)
        var list = modelInfo?.referTypeList
        // The built-in refer types are substituted only for this one key, and only when the agent
        // is missing or its list is null or empty. Other agents return whatever list they hold,
        // possibly null.
        if (list.isNullOrEmpty() && agentId == "midjourney") {
            // The list is built with setters on empty ReferType objects and gives the same three
            // type/name pairs as the fallback agent's list.
            list = ArrayList<ReferType>().apply {
                add(ReferType().apply {
                    type = "stylize";
                    name = "风格参考"
                })
                add(ReferType().apply {
                    type = "ow";
                    name = "主体参考"
                })
                add(ReferType().apply {
                    type = "ai";
                    name = "智能参考"
                })
            }
        }
        return list
    }
}

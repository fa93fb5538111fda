/*
 * Maps a URL's modality parameter to an AI tool name and answers which tool a search URL belongs
 * to. It also resolves a tool's title and icon from CMS data, falling back to the config's own
 * values. The URL checks all read the modality through extractModality. Lookups share one static
 * map, filled at class load and extendable through registerToolName.
 */
package aitool2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.brarelor.aitool.model.AiToolItem;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.ucweb.common.util.network.URLUtil;
import util.StringUtils;
import appcontext.AppContextHolder;
import cms.CmsConfig;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class AiToolRouter {
    // modality 和 对应的tool name 映射关系。
    private static final Map<String, String> modalityToToolName = new HashMap<>();

    static {
        // 翻译工具
        modalityToToolName.put("translate", "ai_translate");
        // 文献论文工具
        modalityToToolName.put("academic", "academic_search");

        // 深度研究工具
        modalityToToolName.put("deep_research", "ai_decision");
        // 深度思考
        modalityToToolName.put("deep_think_light_r1lite", "ai_deep_think");
        // A later put for the same key wins, so after class load deep_research maps to
        // ai_deep_think_pro; isDeepThinkTool does not list that name.
        modalityToToolName.put("deep_think_light_r1max", "ai_deep_think_max");
        // 覆盖上面 deep_research 的映射
        modalityToToolName.put("deep_research", "ai_deep_think_pro");
    }

    /**
     * Adds or replaces a mapping at run time, built-in ones included; a null or empty modality or
     * tool name leaves the map unchanged.
     */
    public static void registerToolName(String modality, String toolName){
        if(TextUtils.isEmpty(modality) || TextUtils.isEmpty(toolName)){
            return;
        }
        modalityToToolName.put(modality, toolName);
    }

    /**
     * 获取工具的显示名字。优先用 AiToolCmsManager 中的配置，没有则用 aiConfig 的标题。
     */
    public static String resolveAiToolTitle(@NonNull QkEvoSearchAiConfig aiConfig) {
        // The CMS lookup needs a key; a null or empty key falls straight back to the config's own
        // title.
        String tgKey = aiConfig.getKey();
        if (TextUtils.isEmpty(tgKey)) {
            return aiConfig.getTitle();
        }
        AiToolItem aiTool = AiToolCmsManager.getInstance().findAiToolByKey(tgKey);
        if (aiTool == null) {
            return aiConfig.getTitle();
        }
        // A CMS hit wins even if its title is empty, since only the item's presence is checked.
        return aiTool.title;
    }

    /**
     * 解析 modality。如果没有命中用 frame_scene 兜底
     */
    public static String extractModality(String url) {
        // Anything URLUtil rejects as a URL yields an empty string rather than null, so the equals
        // checks in callers just return false.
        if (URLUtil.isValidUrl(url)) {
            String modality = URLUtil.getParamValue(url, "modality");
            // modality wins and frame_scene is read only when modality is missing or empty; e.g. a
            // query with frame_scene=translate and no modality gives translate.
            return TextUtils.isEmpty(modality) ? URLUtil.getParamValue(url, "frame_scene") : modality;
        }
        return "";
    }

    /**
     * 根据 modality 获取 tool name
     */
    public static String getToolNameForModality(String modality) {
        // Returns null for an unmapped modality; deep_think_r1lite and deep_think_r1max pass
        // isDeepThinkModality but have no entry unless registered.
        return modalityToToolName.get(modality);
    }

    /**
     * 是否有对应的工具
     */
    public static boolean isSupported(String modality) {
        return modalityToToolName.containsKey(modality);
    }

    /**
     * 是否翻译
     */
    public static boolean isTranslateUrl(String url) {
        String modality = extractModality(url);
        return "translate".equals(modality);
    }

    /**
     * 是否深度研究
     */
    public static boolean isDeepResearchModality(String url) {
        String modality = extractModality(url);
        return "deep_research".equals(modality);
    }

    /**
     * 是否深度思考
     */
    public static boolean isDeepThinkUrl(String url) {
        String modality = extractModality(url);
        return isDeepThinkModality(modality);
    }

    /**
     * 是否翻译补充结果
     */
    public static boolean isTranslateSupplementUrl(String url) {
        // The u_supplement parameter only has to be present; its value is not read.
        if (!URLUtil.containsParam(url, "u_supplement")) {
            return false;
        }
        String modality = extractModality(url);
        return "translate".equals(modality);
    }

    /**
     * 是否是深度思考工具
     */
    public static boolean isDeepThinkTool(String toolName) {
        return "ai_deep_think".equals(toolName) || "ai_deep_think_max".equals(toolName);
    }

    /**
     * 第三方引擎下深度思考工具是否可见
     */
    public static boolean isDeepThinkVisibleForThirdEngine() {
        return CmsConfig.getBoolean("cms_deep_think_visible_for_third_engine_switch", true);
    }

    /**
     * modality 是否深度思考
     */
    public static boolean isDeepThinkModality(String modality) {
        // Fetched on every call, so the CMS deep think model's modality is matched alongside the
        // four fixed strings; a null model just skips that check.
        AiSearchModelConfig.AiModelItem deepThinkModel = AiModelConfigManager.getInstance().getDeepThinkModel();
        if (TextUtils.equals(modality, "deep_think_light_r1lite")
                || TextUtils.equals(modality, "deep_think_light_r1max")
                || (deepThinkModel != null && TextUtils.equals(modality, deepThinkModel.modality))
                || "deep_think_r1lite".equals(modality)
                || "deep_think_r1max".equals(modality)) {
            return true;
        }
        return false;
    }

    /**
     * 是否论文文献工具
     */
    public static boolean isAcademicSearchTool(String modality) {
        // Rejecting null or empty first also keeps modality.equals below from running on null.
        if (StringUtils.isEmpty(modality)) {
            return false;
        }
        if ("academic".equals(modality)) {
            return true;
        }
        // 查找映射到 academic_search 的 modality
        String academicModality = "";
        // Takes the first key whose tool name is academic_search, in HashMap order, which is
        // unspecified; if none maps there, academicModality stays empty and a non-empty modality
        // never equals it.
        for (Map.Entry<String, String> entry : modalityToToolName.entrySet()) {
            if (TextUtils.equals("academic_search", entry.getValue())) {
                academicModality = entry.getKey();
                break;
            }
        }
        return modality.equals(academicModality);
    }

    /**
     * 赋值图标
     */
    public static void bindAiToolIcon(ImageView iconView, QkEvoSearchAiConfig aiConfig) {
        // Without a key the view keeps whatever drawable and colour filter it already had.
        if (aiConfig == null || aiConfig.getKey() == null) {
            return;
        }
        SearchAiToolCmsData.AiToolData serverTool = AiToolCmsManager.getInstance().findAiToolByKey(aiConfig.getKey());
        // Local fallback, the small icon else the hard-coded one: shown directly when CMS has no
        // usable icon, otherwise used as Glide's error drawable.
        String iconUrl = StringUtils.isNotEmpty(aiConfig.getSmallIcon()) ? aiConfig.getSmallIcon() : aiConfig.getHardCodeIcon();
        if (serverTool != null) {
            String serverIconUrl = StringUtils.isNotEmpty(serverTool.smallIconPath) ? serverTool.smallIconPath : serverTool.icon;
            if (StringUtils.isNotEmpty(serverIconUrl)) {
                Glide.with(AppContextHolder.getContext())
                        .load(serverIconUrl)
                        .error(ResourceUtil.getDrawable(iconUrl))
                        .into(iconView);
            } else {
                iconView.setImageDrawable(ResourceUtil.getDrawable(iconUrl));
            }
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable(iconUrl));
        }

        // Runs after every load path, so rebinding after a mode switch resets the filter.
        if (ResourceUtil.isDayMode()) {
            iconView.setColorFilter(null);
        } else {
            iconView.setColorFilter(grayscaleColorFilter);
        }
    }

    /**
     * Per ColorMatrix, each colour row has zero weights and a 255 offset while alpha is kept, so
     * every visible pixel is drawn white with its own transparency; one instance is shared by all
     * icon views.
     */
    public static final ColorMatrixColorFilter grayscaleColorFilter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
            0, 0, 0, 0, 255,
            0, 0, 0, 0, 255,
            0, 0, 0, 0, 255,
            0, 0, 0, 1, 0
    }));
}

/*
 * Drives the AI translate tool: it decides whether the tool panel opens by default, reports stats,
 * opens the AI search history page, and turns a typed query into a translation search. When the
 * panel shows, the host is notified. Search reads the origin and target languages from the host,
 * rejects missing or identical ones, rewrites the query with a configured template, cuts it to a
 * configured length, and hands the params to openWebWindow. The host is the context passed to the
 * constructor, and only when it implements AiTranslateHost.
 */
package com.alrivik.feature.searchpage.aitranslate;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiTranslateConfigManager;
import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import aitoolbase.AiToolPresenter;
import viewcontract.AiToolContext;
import codec.UrlEncoder;
import util.StringUtils2;
import aitool2.AiToolRouter;
import messaging.MessageBus;

import java.net.URLEncoder;
import java.util.HashMap;

public class AiTranslateTool extends AiToolPresenter {
    /**
     * Stays null when the context does not implement AiTranslateHost, which is why onPanelShown
     * checks it before use.
     */
    private AiTranslateHost translateConfig;

    public AiTranslateTool(AiToolContext env) {
        super(env);
        if (env instanceof AiTranslateHost) {
            translateConfig = (AiTranslateHost) env;
        }
    }

    @Override
    public boolean shouldShowDefault() {
        // A translate supplement URL opens the panel by default, whatever the action params say.
        if (AiToolRouter.isTranslateSupplementUrl(currentUrl)) {
            return true;
        }
        if (actionParam != null && actionParam.getSourceParams() != null) {
            String tool = (String) actionParam.getSourceParams().get("tool_id");
            if (StringUtils2.equals(tool, QkEvoSearchAiConfig.AI_TRANSLATE.getKey())) {
                // Default display needs both a tool_id naming this tool and default_show exactly
                // "1". Any other tool id falls through to false.
                return StringUtils2.equals((String) actionParam.getSourceParams().get("default_show"), "1");
            }
        }
        return false;
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        if (translateConfig != null) {
            // Runs after the base class has handled the panel being shown.
            translateConfig.onPanelReady();
        }
    }

    @Override
    public void trackEntryShow() {
        SearchPageStat.reportUploadScene("ai_translate");
    }

    @Override
    public String getToolKey() {
        return QkEvoSearchAiConfig.AI_TRANSLATE.getKey();
    }

    public void openHistory() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("ai_tool", "ai_translate");
        // The map serializes to {"ai_tool":"ai_translate"}. That JSON is URL-encoded and appended
        // as the qk_params parameter of the history page URL.
        String url = URLUtil.appendParam("http://www.searchapp.example?qk_biz=bookmark_history&qk_module=history_ai_search", "qk_params", UrlEncoder.encode(new Gson().toJson(param)), true);
        WebWindowParams params = new WebWindowParams();
        // The built URL travels in tabId of the params sent with LOAD_URL.
        params.tabId = url;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public boolean search(WebWindowParams params) {
        String source = params.scene;
        try {
            AiTranslateData.LanguageData originLanguage = translateConfig.getOriginLanguage();
            AiTranslateData.LanguageData targetLanguage = translateConfig.getTargetLanguage();
            if (originLanguage == null || targetLanguage == null) {
                return false;
            }
            // Stats are reported before the same-language check, so attempts with identical
            // languages are still counted.
            SearchPageStat.reportTranslateScene(
                    originLanguage.langName,
                    targetLanguage.langName,
                    getScene(),
                    getSearchFrom()
            );
            // Languages are compared by langName, not langId.
            if (StringUtils2.equals(originLanguage.langName, targetLanguage.langName)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_ai_translate_language_toast), 0);
                return false;
            }
            //{语言1}翻译成{语言2}的这种句式 ，去除语言1的这部分，如果语言1和语言2取值在配置内。
            try {
                // Example: for "X翻译成Y:text", if X is a supported language and
                // getLanguageNameFromText("Y:text") returns "Y", then "X翻译成Y:" is removed, leaving
                // "text". If the returned name differs from the text after 翻译成, replace finds
                // nothing and the query stays as it was.
                int idx = source.indexOf("翻译成");
                if (idx >= 0) {
                    String lang1 = source.substring(0, idx);
                    String lang2 = source.substring(idx + "翻译成".length());
                    if (AiTranslateConfigManager.getInstance().isSupportedLanguage(lang1) && StringUtils2.isNotEmpty(lang2)) {
                        String lang1Short = AiTranslateConfigManager.getInstance().getLanguageNameFromText(lang2);
                        if (StringUtils2.isNotEmpty(lang1Short)) {
                            source = source.replace(lang1 + "翻译成" + lang1Short + ":", "");
                        }
                    }
                }
            } catch (Exception e) {
                //ignore
            }
            // A null or empty langId becomes "", so fy_from and fy_to always hold strings.
            String from = (StringUtils2.isEmpty(originLanguage.langId)) ? "" : originLanguage.langId;
            String to = StringUtils2.isEmpty(targetLanguage.langId) ? "" : targetLanguage.langId;
            JSONObject u_supplement = new JSONObject();
            u_supplement.put("fy_from", from);
            u_supplement.put("fy_to", to);
            String template = AiTranslateConfigManager.getInstance().getLanguageSpliceText();
            //如果模板有数据就用模板，没数据就用原来句式
            if (StringUtils2.isNotEmpty(template)) {
                // a failure while applying the template keeps the original query
                try {
                    // Example with template "{S}to{T}:", origin "English", target "French" and
                    // query "hi": the result is "EnglishtoFrench:hi". With origin id "default",
                    // {S} is emptied instead, giving "toFrench:hi".
                    if (StringUtils2.equals(originLanguage.langId, "default")) {
                        source = template.replace("{S}", "").replace("{T}", StringUtils2.isEmpty(targetLanguage.langName) ? "" : targetLanguage.langName) + source;
                    } else {
                        source = template.replace("{S}", StringUtils2.isEmpty(originLanguage.langName) ? "" : originLanguage.langName).replace("{T}", StringUtils2.isEmpty(targetLanguage.langName) ? "" : targetLanguage.langName) + source;
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            // The cut happens after the template prefix is added, so the prefix counts toward the
            // limit. Example: with a limit of 10, "EnglishtoFrench:hi" becomes "EnglishtoF".
            int max_length = AiTranslateConfigManager.getInstance().getMaxQueryLength();
            if (source.length() > max_length) {
                source = source.substring(0, max_length);
            }
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_04;// ai translate 场景
            params.scene = source;
            params.isSelected = false;  //不需要走选中的逻辑
            // The language pair goes along as URL-encoded UTF-8 JSON. A failure here lands in the
            // outer catch.
            params.putObject("u_supplement", URLEncoder.encode(u_supplement.toJSONString(), "utf-8"));
            // Modality mode tags the request with modality; otherwise it is tagged with
            // frame_scene.
            if (isModalityMode()) {
                params.putObject("modality", "translate");
            } else {
                params.putObject("frame_scene", "translate");
            }
            openWebWindow(params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Keeps the image tab's request state in currentTemplate, which ensureTemplateData creates lazily.
 * Option panel changes enter through onOptionParamsChanged, which copies them into the template,
 * updates the upload widget's model limit and the credit value, and rebuilds the function list.
 * buildRequestParams applies the panel's latest params again, copies the template, adds the prompt
 * and template identifiers, and passes the copy to the base class builder. Every method first
 * offers the call to the static ISurgeon under its own key and uses its result when that key is
 * supported.
 */
package com.talvovex.wellevex2.tab.image;

import android.content.Context;
import android.view.View;

import ai.agent.config.AgentRegistry;
import ai.agent.config.OptionConfig;
import app.canvas.ViewUtilsKt;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabPresenter;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.searchpage.cms.MivoViaConfig;
import fv2.KeyValueStore;
import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVex2ImagePresenter extends WelleVex2BaseTabPresenter {
    private static transient ISurgeon $surgeonFlag;

    public WelleVex2ImagePresenter(Context context, WelleVex2BaseTabWidget contentWidget) {
        super(context, contentWidget);
    }

    /**
     * The template is created only once, with the default agent id as root model and the polish id
     * stored under "ai_pic_auto_polish_id", with the config's default polish id as the fallback.
     * The methods here that read or write currentTemplate call this first so it exists.
     */
    void ensureTemplateData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        if (currentTemplate != null) {
            return;
        }
        currentTemplate = new WelleVex2TemplateData();
        String defaultModel = AgentRegistry.INSTANCE.getDefaultAgentId();
        currentTemplate.setRootModel(defaultModel);
        String defaultPolishId = MivoViaConfig.getInstance().getDefaultPolishId();
        currentTemplate.polishId = KeyValueStore.getString("ai_pic_auto_polish_id", defaultPolishId);
    }

    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
    }

    @Override
    protected boolean handleTemplateClick(WelleVex2TemplateData templateData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return ((Boolean) surgeon.surgeon$dispatch("11", new Object[]{this, templateData})).booleanValue();
        }
        // A null template is reported as not handled; otherwise the base class handler's result is
        // returned.
        if (templateData == null) return false;

        boolean llm = super.handleTemplateClick(templateData);
        if(llm) return true;

        return llm;
    }

    @Override
    protected boolean onOptionClick(View view, WelleVexFuncItem item, boolean directAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return ((Boolean) surgeon.surgeon$dispatch("12", new Object[]{this, view, item, Boolean.valueOf(directAction)})).booleanValue();
        }
        // A null item skips the base handler, and the local path returns true in every case,
        // whether or not the base handler consumed the click.
        boolean consumed = false;
        if (item != null) {
            consumed = super.onOptionClick(view, item, directAction);
            if(consumed) return consumed;
        }
        return true;
    }

    void refreshFuncList(boolean rebuildParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(rebuildParams)});
            return;
        }
        // The function list is derived from the current root model and size id and from whether
        // the open params mark a template flow; missing open params count as not a template flow.
        ensureTemplateData();

        String model = getRootModelName();
        String size = getSizeId();

        List<WelleVexFuncItem> funcList = WelleVexHelper.buildModelFuncs(model, size,
                tabWidget.getOpenParams() !=null && tabWidget.getOpenParams().isTemplateFlow());
        tabWidget.getFuncListWidget().setData(funcList);

        // The params are rebuilt only when rebuildParams is true. The rebuild calls
        // onOptionParamsChanged, which calls back here with false, so the rebuild does not run
        // again from inside itself.
        if(rebuildParams) {
            ISurgeon rebuildSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(rebuildSurgeon, "15")) {
                rebuildSurgeon.surgeon$dispatch("15", new Object[]{this});
            }else if (tabWidget.getFuncDetailWidget() != null) {
                //重建参数
                OptionConfig params = new OptionConfig();
                // The OptionConfig name carries the root model and its icon carries the size id,
                // and the seek bar keys stylize, chaos and weird are the ones applyOptionParams
                // reads back, so both methods must keep the same mapping.
                params.setName(getRootModelName());
                params.setIcon(getSizeId());

                HashMap<String,Integer> seekBarValues =new HashMap<>();
                seekBarValues.put("stylize", currentTemplate.stylize);
                seekBarValues.put("chaos",currentTemplate.chaos);
                seekBarValues.put("weird",currentTemplate.weird);

                params.setSeekBarValues(seekBarValues);
                params.setToggleOn(currentTemplate.turbo);

                tabWidget.getFuncDetailWidget().setOptionParams(params);

                // The params are read back from the widget, and fromParamChange true makes the
                // upload widget reapply its model limit even when the model is unchanged.
                onOptionParamsChanged(tabWidget.getFuncDetailWidget().getOptionParams(),true);
            }
        }
    }

    /**
     * Copies an OptionConfig into the template: icon to sizeId (through the hook under key "9"
     * when supported), name to root model, the three seek bar values, turbo from the toggle, and
     * credit_scene from the tag. A null config leaves the template unchanged.
     */
    private void applyOptionParams(OptionConfig optionParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, optionParams});
            return;
        }
        if (optionParams == null) return;

        ensureTemplateData();

        String siezeId = optionParams.getIcon();
        ISurgeon sizeSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(sizeSurgeon, "9")) {
            sizeSurgeon.surgeon$dispatch("9", new Object[]{this, siezeId});
        } else {
            ensureTemplateData();
            currentTemplate.sizeId = siezeId;
        }
        currentTemplate.setRootModel(optionParams.getName());
        // A missing seek bar map sets all three values to 0. A map that lacks a key hands that
        // key's possibly null value to ViewUtilsKt.toInt.
        currentTemplate.stylize = optionParams.getSeekBarValues() != null ? ViewUtilsKt.toInt(optionParams.getSeekBarValues().get("stylize")):0;
        currentTemplate.chaos = optionParams.getSeekBarValues() != null ? ViewUtilsKt.toInt(optionParams.getSeekBarValues().get("chaos")):0;
        currentTemplate.weird = optionParams.getSeekBarValues() != null ? ViewUtilsKt.toInt(optionParams.getSeekBarValues().get("weird")):0;
        // A null toggle counts as off.
        currentTemplate.turbo = Boolean.TRUE.equals(optionParams.getToggleOn());
        currentTemplate.credit_scene = optionParams.getTag();
    }

    public void onOptionParamsChanged(OptionConfig optionParams, boolean fromParamChange) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, optionParams, Boolean.valueOf(fromParamChange)});
            return;
        }
        if(optionParams == null) return;

        // The comparison must come before applyOptionParams, which overwrites the root model with
        // the new name, so a later comparison would no longer see the previous model.
        boolean notChangeModel  = StringUtils2.isEqual(optionParams.getName(), getRootModelName());

        applyOptionParams(optionParams);

        if(tabWidget.getUploadWidget() != null) {
            // For example, switching from model A to B applies B's limit. A slider change that
            // stays on A with fromParamChange false skips it, while the rebuild in refreshFuncList
            // passes true and applies it.
            if(!notChangeModel || fromParamChange) {
                tabWidget.getUploadWidget().applyModelLimit(optionParams.getName());
            }
        }

        // The credit shown is the consume amount for the config's tag, the same tag stored as
        // credit_scene.
        tabWidget.setCreditValue(ASCreditManager.instance.getConsumeAmount(optionParams.getTag()));

        refreshFuncList(false);
    }

    /**
     * The tab widget passes "disableAutoPolish" here once an upload reports progress above zero,
     * which replaces the stored or default polish id.
     */
    void setPolishId(String polishId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, polishId});
            return;
        }
        ensureTemplateData();
        currentTemplate.polishId = polishId;
    }

    private String getSizeId(){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        ensureTemplateData();
        return currentTemplate.sizeId;
    }

    private String getRootModelName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        ensureTemplateData();
        return currentTemplate.getRootModel();
    }

    public Map<String, Object> buildRequestParams(String prompt, List<UploadFileItem> fileItems) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("14", new Object[]{this, prompt, fileItems});
        }
        // The panel's current params are applied to the live template first, so a send reflects
        // the panel even if no change event arrived.
        if(tabWidget.getFuncDetailWidget() != null) {
            applyOptionParams(tabWidget.getFuncDetailWidget().getOptionParams());
        }
        // req comes from deepCopy of the current template, or is a new empty template when none
        // exists yet, and the request fields below are written to req.
        WelleVex2TemplateData req = this.currentTemplate != null ? this.currentTemplate.deepCopy() : new WelleVex2TemplateData();
        req.prompt = prompt;
        //透传模板标识（直接访问父类字段）
        req.id = pendingTag;
        req.name = pendingSource;

        // The polish, feature and clarity ids are each read from the hook under their own key when
        // supported; otherwise they come from currentTemplate after ensureTemplateData.
        ISurgeon polishSurgeon = $surgeonFlag;
        String polishId;
        if (InstrumentAPI.support(polishSurgeon, "6")) {
            polishId = (String) polishSurgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            ensureTemplateData();
            polishId = currentTemplate.polishId;
        }
        req.polishId = polishId;

        ISurgeon featureSurgeon = $surgeonFlag;
        String featureId;
        if (InstrumentAPI.support(featureSurgeon, "4")) {
            featureId = (String) featureSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            ensureTemplateData();
            featureId = currentTemplate.featureId;
        }
        req.featureId = featureId;

        WelleVex2BaseTabWidget widget = tabWidget;
        // 直出场景：featureId 为空时兜底为千问改图
        if (widget.getOpenParams() != null
                && "create_input".equals(widget.getOpenParams().getEnterFrom())
                && StringUtils2.isEmpty(req.featureId)
                && !"midjourney".equals(req.getRootModel())) {
            // This is reached only when the panel was opened from create_input, the copied
            // featureId is empty, and the root model is not the excluded literal. Every other
            // entry point keeps the featureId as copied.
            req.featureId = "qwen_image_quark";
        }

        ISurgeon claritySurgeon = $surgeonFlag;
        String clarityId;
        if (InstrumentAPI.support(claritySurgeon, "5")) {
            clarityId = (String) claritySurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            ensureTemplateData();
            clarityId = currentTemplate.clarityId;
        }
        req.clarityId = clarityId;
        req.sizeId = getSizeId();
        req.setRootModel(getRootModelName());

        return buildRequestParams(fileItems, req, true);
    }
}

/*
 * Keeps the video tab's generation settings (model, size, resolution, duration, audio, polish,
 * background music, credit scene) in a lazily created currentTemplate, fills them from
 * option-panel choices and turns them into request parameters and a function list.
 * initTemplateData creates the template once, so each getter and setter calls it first.
 * updateFromOptions applies an OptionConfig, updates the upload limit and credit cost, then
 * rebuilds the list. refreshFuncList(true) pushes state back into the detail widget through
 * resetOptionDetail, which calls updateFromOptions again. buildGenerateParams writes per-request
 * fields onto a deepCopy of the template rather than onto currentTemplate itself.
 */
package com.talvovex.wellevex2.tab.video;

import ai.agent.config.OptionConfig;

import android.content.Context;
import android.view.View;

import app.mivovia.model.MivoViaModelRegistry;
import app.search.feature.SearchAiEntryHelper;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabPresenter;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.searchpage.cms.MivoViaConfig;

import java.util.List;
import java.util.Map;

import weakref.CollectionUtils;
import numberutil.NumberUtils;
import fv2.KeyValueStore;
import util.StringUtils2;

public class VideoTabPresenter extends WelleVex2BaseTabPresenter {

    /**
     * Set when the last size passed to setSizeId was "origin"; getSizeId then answers "origin"
     * without reading the template.
     */
    boolean isOriginSize;

    public VideoTabPresenter(Context context, WelleVex2BaseTabWidget tabWidget) {
        super(context, tabWidget);
    }

    /**
     * Maps an option choice onto the template: icon becomes the size id, name the root model,
     * subtitle the resolution and tag the credit scene; a null option changes nothing.
     */
    private void applyOptionParams(OptionConfig optionConfig) {
        if (optionConfig == null) {
            return;
        }
        initTemplateData();
        setSizeId(optionConfig.getIcon());
        currentTemplate.setRootModel(optionConfig.getName());
        currentTemplate.resolution = optionConfig.getSubtitle();
        // Only the "wan25" model takes duration and audio from the option, and Boolean.TRUE.equals
        // makes a null toggle count as no audio; any other model gets duration 0 with audio on.
        if ("wan25".equals(optionConfig.getName())) {
            currentTemplate.duration = NumberUtils.toInt(optionConfig.getQuality());
            currentTemplate.audio = Boolean.TRUE.equals(optionConfig.getVideoToggle());
        }else {
            currentTemplate.duration = 0;
            currentTemplate.audio = true;
        }
        currentTemplate.credit_scene = optionConfig.getTag();
    }

    @Override
    protected boolean handleTemplateClick(WelleVex2TemplateData data) {
        // Null data is rejected before the base class sees it; otherwise the base result is
        // returned unchanged.
        if (data == null) {
            return false;
        }
        boolean handle = super.handleTemplateClick(data);
        if (handle) {
            return true;
        }

        return handle;

    }

    @Override
    protected boolean onOptionClick(View view, WelleVexFuncItem item, boolean longClick) {
        // Only items the base class left unhandled reach the switch; the method returns true for
        // every call, including null items and unknown keys.
        if (item != null && !super.onOptionClick(view, item, longClick)) {
            switch (item.getKey()) {
                case "bgm":
                    PanelStatReporter.reportBgmTagClick(tabWidget.getOpenParams(), getPanelType());
                    // The toggle happens only when the config lists background music. For example
                    // "autoBgm" becomes "disableAutoBgm", and any other id, null included, becomes
                    // "autoBgm". The choice is stored so initTemplateData restores it later, and
                    // the list is rebuilt without resetting the option detail.
                    if (!CollectionUtils.isEmpty(MivoViaConfig.getInstance().getBgmList())) {
                        // Toggle between automatic background music and none
                        String newBgmId = "autoBgm".equals(getBgmId()) ? "disableAutoBgm" : "autoBgm";
                        KeyValueStore.putString("ai_video_auto_bgm_id", newBgmId);
                        setBgmId(newBgmId);
                        refreshFuncList(false);
                    }
                    break;
            }
        }
        return true;
    }


    /**
     * Later calls return at once, which lets every accessor call this before touching the
     * template; stored bgm and polish ids override the config defaults.
     */
    void initTemplateData() {
        if (currentTemplate != null) {
            return;
        }
        currentTemplate = new WelleVex2TemplateData();
        currentTemplate.sizeId = MivoViaConfig.getInstance().getDefaultSizeId();
        String defaultBgmId = MivoViaConfig.getInstance().getDefaultBgmId();
        currentTemplate.bgmId = KeyValueStore.getString("ai_video_auto_bgm_id", defaultBgmId);
        String defaultPolishId = MivoViaConfig.getInstance().getDefaultPolishId();
        currentTemplate.polishId = KeyValueStore.getString("ai_video_auto_polish_id", defaultPolishId);
    }

    public void refreshState() {
    }

    public Map<String, Object> buildGenerateParams(String prompt, List<UploadFileItem> multimodalImages) {
        WelleVex2TemplateData templateData;
        // Pulls the latest detail-widget option into currentTemplate before copying, so the
        // request reflects what the panel shows.
        if (tabWidget.getFuncDetailWidget() != null) {
            applyOptionParams(tabWidget.getFuncDetailWidget().getOptionParams());
        }
        if (currentTemplate != null) {
            templateData = currentTemplate.deepCopy();
        } else {
            templateData = new WelleVex2TemplateData();
        }
        // Prompt, pending tag and source go only onto the copy; size, polish, bgm and model come
        // from the presenter's current state.
        templateData.prompt = prompt;
        templateData.id = pendingTag;
        templateData.name = pendingSource;
        templateData.sizeId = getSizeId();
        // applyOptionParams skips a null option, so currentTemplate may still be null here; this
        // guarantees it exists before polishId is read.
        initTemplateData();
        templateData.polishId = currentTemplate.polishId;
        templateData.bgmId = getBgmId();
        templateData.setRootModel(getRootModel());

        return buildRequestParams(multimodalImages, templateData, true);
    }

    String getBgmId() {
        initTemplateData();
        return currentTemplate.bgmId;
    }

    void setBgmId(String bgmId) {
        initTemplateData();
        currentTemplate.bgmId = bgmId;
    }

    String getRootModel() {
        initTemplateData();
        return currentTemplate.getRootModel();
    }

    String getSizeId() {
        if (isOriginSize) {
            return "origin";
        }
        initTemplateData();
        return currentTemplate.sizeId;
    }


    void setPolishId(String polishId) {
        initTemplateData();
        currentTemplate.polishId = polishId;
    }

    void setSizeId(String sizeId) {
        initTemplateData();
        // The flag is recomputed on every call, so setting any other size clears origin mode.
        isOriginSize = "origin".equals(sizeId);
        currentTemplate.sizeId = sizeId;
    }

    public void updateFromOptions(OptionConfig optionConfig, boolean save) {
        if (optionConfig == null) {
            return;
        }
        // Compared before applyOptionParams overwrites the model; the upload limit is reapplied
        // only when the model changes or save is true.
        final boolean sameModel = StringUtils2.isEqual(optionConfig.getName(), getRootModel());
        applyOptionParams(optionConfig);
        if (tabWidget.getUploadWidget() != null && (!sameModel || save)) {
            tabWidget.getUploadWidget().applyVideoModelLimit(optionConfig.getName());
        }
        // Credit cost is looked up from the credit scene the new option just set.
        tabWidget.setCreditValue(ASCreditManager.INSTANCE.getConsumeAmount(currentTemplate.credit_scene));
        refreshFuncList(false);
    }


    void refreshFuncList(boolean refreshOptionDetail) {
        initTemplateData();
        // When origin size is selected but reported unselectable, the list shows the config
        // default size instead; isOriginSize and the template keep their values.
        final boolean originSizeNotSupport = SearchAiEntryHelper.isOriginSizeUnselectable() && isOriginSize;
        String modelId = getRootModel();
        initTemplateData();
        String resolution = currentTemplate.resolution;
        initTemplateData();
        String duration = String.valueOf(currentTemplate.duration);
        String sizeId = originSizeNotSupport ? MivoViaConfig.getInstance().getDefaultSizeId() : getSizeId();
        initTemplateData();
        String polish = currentTemplate.polishId;
        String bgm = getBgmId();
        // The template-flow flag is false when the widget has no open params.
        List<WelleVexFuncItem> list = WelleVexHelper.buildVideoFuncs(modelId, resolution, duration, sizeId, polish, bgm, tabWidget.getOpenParams() != null && tabWidget.getOpenParams().isTemplateFlow());
        tabWidget.getFuncListWidget().setData(list);
        if (refreshOptionDetail) {
            resetOptionDetail();
        }
    }

    /**
     * Rebuilds the detail widget's option from the template, falling back to the first registered
     * model when the current one is not valid. It then runs updateFromOptions with save set; that
     * ends in refreshFuncList(false), so the cycle stops after one round.
     */
    private void resetOptionDetail() {
        if (tabWidget.getFuncDetailWidget() == null) {
            return;
        }
        OptionConfig option = new OptionConfig();
        option.setIcon(getSizeId());
        option.setName(StringUtils2.isValidModel(getRootModel()) ? getRootModel() : MivoViaModelRegistry.INSTANCE.getModelIdAt(0));
        option.setSubtitle(currentTemplate.resolution);
        option.setQuality(String.valueOf(currentTemplate.duration));
        option.setVideoToggle(currentTemplate.audio);
        tabWidget.getFuncDetailWidget().setOptionParams(option);
        updateFromOptions(tabWidget.getFuncDetailWidget().getOptionParams(), true);
    }
}

/*
 * The presenter turns taps on a tab's template cards and option chips into generation requests,
 * editor deep links or edit-panel changes. handleTemplateClick picks one path per template: open
 * its link, open the part-redraw editor on the first upload, generate from a preset theme after
 * login, or build a parameter map with buildRequestParams and pass it to
 * WelleVexHelper.startGenerate together with a callback object that holds this presenter. Video
 * templates first need detail data, taken from the helper's cache or fetched over the network,
 * before startVideoGeneration runs. The constructor subscribes to the editor's return-home event,
 * and awaitingEditorReturn, set when the editor is launched, lets onEvent clear the inputs only
 * after such a launch.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.MellaZoJumpConverter;
import com.talvovex.wellevex2.AsyncGate;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.common.func.WelleVexFuncItem;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.deeplink.DeepLinkRequest;
import com.talvovex.deeplink.DeepLinkResult;
import com.talvovex.home.ASHomeModelAdapter;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.input.InputUtils;
import com.bririlin.kmp_ai_studio.create.agent.OptionItemType;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;
import com.bririlin.skbase.constant.ToolMode;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountManager;
import ai.agent.config.AgentRegistry;
import attachment.AipicFileConverter;
import weakref.CollectionUtils;
import attachment.ImageAttachment;
import app.event.EventBus;
import app.event.EventListener;
import app.cms2.ModelInfo;
import util.StringUtils2;
import codec.UrlEncoder;
import app.mivovia.model.MivoViaModelRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WelleVex2BaseTabPresenter 是 Tab 模块的基类 Presenter
 *
 * <p><b>核心职责：</b></p>
 * <ul>
 *   <li>处理模板点击（{@link #handleTemplateClick}，支持文生图、图生图、视频生成、深链等模式）</li>
 *   <li>构建生成请求参数（{@link #buildRequestParams}）</li>
 *   <li>处理功能选项点击（{@link #onOptionClick}，如模型选择、比例调整）</li>
 *   <li>控制编辑面板显示（{@link #showEditPanel}）</li>
 *   <li>接收事件（通过 {@link #onEvent} 监听编辑器返回首页）</li>
 * </ul>
 */

public class WelleVex2BaseTabPresenter implements EventListener {
    /**
     * Registration happens on construction, so from then on the instance gets onEvent calls for
     * "as_onEditorClickHome".
     */
    public WelleVex2BaseTabPresenter(Context context, WelleVex2BaseTabWidget tabWidget) {
        this.context = context;
        this.tabWidget = tabWidget;
        EventBus.INSTANCE.register("as_onEditorClickHome", this);
    }

    protected Context context;
    protected WelleVex2BaseTabWidget tabWidget;
    /**
     * Nullable template used by showEditPanel to find the root model for exposure stats, and by
     * resetFeatureId, which clears its featureId.
     */
    @Nullable
    protected WelleVex2TemplateData currentTemplate;

    /**
     * Builds parameters from the type-3 upload items and then replaces "q" with a fixed prompt: an
     * auto-beautify request, or one that names data.title. The click report inside
     * buildRequestParams has already been sent with data.prompt as the question, so the replaced
     * prompt reaches only startGenerate.
     */
    private void generateImage(final WelleVex2TemplateData data, final boolean autoBeautify) {
        final NodeWrapper originNode = (NodeWrapper) data.originData;
        final List<UploadFileItem> uploadFileItems = tabWidget.getUploadWidget().getFileItemsByType(3);
        Map<String, Object> params = buildRequestParams(uploadFileItems, data, true);
        if (autoBeautify) {
            params.put("q", "帮我自动美化一下图片。");
        } else {
            params.put("q", "帮我生图：加上" + data.title + "效果。");
        }
        // Each request gets its own flag, starting true, which the callback shares together with
        // params, the origin node and autoBeautify.
        final AtomicBoolean hasPressedBack = new AtomicBoolean(true);
        WelleVexHelper.INSTANCE.startGenerate(params, "TEXT_TO_PIC", null, new WidgetCallback(this, hasPressedBack, params, originNode, autoBeautify), tabWidget);
    }

    /**
     * A null template only cancels the cache refresh that handleTemplateClick scheduled, and then
     * returns. The generation type defaults to AE_VIDEO and becomes PLAYFUL_VIDEO only for a
     * PLAYFUL_VIDEO template that has a non-empty style id or whose resolved video template has at
     * least one destination video. For example, a PLAYFUL_VIDEO template with an empty style id
     * and no destination videos still runs as AE_VIDEO.
     */
    private void startVideoGeneration(final List<UploadFileItem> uploadFileItems, final ASHomeGalbeTixData templateData) {
        if (templateData == null) {
            WelleVexHelper.INSTANCE.cancelCacheRefresh();
            return;
        }

        MivoViaTemplate videoTemplate = MellaZoJumpConverter.resolveVideoTemplate(templateData);
        List<com.bririlin.kmp_ai_studio.video.generator.MaterialItem> materialList = ASHomeUtil.toMaterialItems(uploadFileItems);

        String genTypeStr = "AE_VIDEO";
        if ("PLAYFUL_VIDEO".equals(templateData.getType())) {
            if (StringUtils2.isNotEmpty(templateData.getPlayfulVideoStyleId())) {
                genTypeStr = "PLAYFUL_VIDEO";
            } else if (videoTemplate != null && videoTemplate.getDstVideos() != null && !videoTemplate.getDstVideos().isEmpty()) {
                genTypeStr = "PLAYFUL_VIDEO";
            }
        }

        AtomicBoolean hasPressedBack = new AtomicBoolean(true);
        // The map stays empty; the template, materials and video template travel in
        // GalbeTixCallback instead.
        Map<String, Object> params = new HashMap<>();
        WelleVexHelper.INSTANCE.startGenerate(params, genTypeStr, "", new GalbeTixCallback(this, hasPressedBack, templateData, materialList, videoTemplate), tabWidget);
    }

    /**
     * Maps the request's status code to a loading text through ASHomeUtil and shows it with
     * duration argument 0.
     */
    private void showErrorToast(int statusCode) {
        ToastManager.getInstance().showToast(ASHomeUtil.getLoadingText(statusCode), 0);
    }

    /**
     * Returns false only for null data; every other path returns true, including a failed upload
     * check and a template that matches no branch. Branches are tested in order, so a non-empty
     * linkUrl wins over isGoEditItem, which wins over isPresetTheme, and only then is data.type
     * compared.
     */
    protected boolean handleTemplateClick(final WelleVex2TemplateData data) {
        if (data == null) return false;
        if (StringUtils2.isNotEmpty(data.linkUrl)) {
            // The keyboard is hidden first, and the link opens from the completion runnable.
            tabWidget.getEditView().setKeyboardVisible(false, 0L, new Runnable() {
                @Override
                public void run() {
                    WelleVexHelper.openUrlDelayed(data.linkUrl, 0L);
                }
            });
        } else if (data.isGoEditItem) {
            // When uploads are not allowed the click counts as handled (true) and nothing else
            // happens.
            if (!tabWidget.checkUploadAllowed()) {
                return true;
            }
            tabWidget.getEditView().setKeyboardVisible(false, 0L, new Runnable() {
                @Override
                public void run() {
                    // Only the first upload item is used; with no item the tap does nothing after
                    // the keyboard closes.
                    final UploadFileItem item = tabWidget.getUploadWidget().getFileItemAt(0);
                    if (item != null) {
                        // The flag is set before the deep link is submitted, so the home event
                        // that follows the editor can be matched in onEvent.
                        ThreadManager.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                awaitingEditorReturn = true;
                                ToolMode toolMode = ToolMode.PART_REDRAW;
                                new DeepLinkRequest(toolMode.getId())
                                        .submit(new DeepLinkResult<>(item.getUrl(), "create_panel", "cloud_alvania".equals(item.getLocalPath()), item.getExtraInfo(), null));
                                tabWidget.getEditView().clearFocus();
                            }
                        }, 0L);
                    }
                }
            });
        } else if (data.isPresetTheme) {
            // A null autoBeautify, or any value other than 1, means a normal themed generation.
            final boolean autoBeautify = data.autoBeautify != null && data.autoBeautify == 1;
            if (!AccountManager.instance().isLoggedIn()) {
                // When the user is not logged in, generation runs only if the login callback
                // reports success; otherwise the click is dropped.
                QuarkAiAuthorizeHelper.ensureLoggedIn(success -> {
                    if (success) {
                        generateImage(data, autoBeautify);
                    }
                });
            } else {
                generateImage(data, autoBeautify);
            }
        } else if ("deeplink".equals(data.type)) {
            if (!tabWidget.checkUploadAllowed()) {
                return true;
            }
            List<UploadFileItem> uploadFileItems = tabWidget.getUploadWidget().getFileItemsByType(3);
            Map<String, Object> params = buildRequestParams(uploadFileItems, data, true);
            final AtomicBoolean hasPressedBack = new AtomicBoolean(true);
            // The literal type "deeplink" is passed as the generation type.
            WelleVexHelper.INSTANCE.startGenerate(params, data.type, null, new DeeplinkCallback(this, hasPressedBack, data, params), tabWidget);
        } else if ("TEXT_TO_PIC".equals(data.type) || "PIC_TO_PIC".equals(data.type) || "TEXT_TO_VIDEO".equals(data.type) || "PIC_TO_VIDEO".equals(data.type)) {
            if (!tabWidget.checkUploadAllowed()) {
                return true;
            }
            List<UploadFileItem> uploadFileItems = tabWidget.getUploadWidget().getFileItemsByType(3);
            Map<String, Object> params = buildRequestParams(uploadFileItems, data, true);
            final AtomicBoolean hasPressedBack = new AtomicBoolean(true);
            WelleVexHelper.INSTANCE.startGenerate(params, data.type, null, new TypeCallback(this, hasPressedBack, data, params), tabWidget);
        } else if ("PLAYFUL_VIDEO".equals(data.type) || "AE_VIDEO".equals(data.type)) {
            if (!tabWidget.checkUploadAllowed()) {
                return true;
            }
            final List<UploadFileItem> uploadFileItems = tabWidget.getUploadWidget().getFileItemsByType(3);

            WelleVexHelper welleVexHelper = WelleVexHelper.INSTANCE;
            // Template details are looked up in the helper's cache by template id before any
            // network call.
            final ASHomeGalbeTixData templateData = welleVexHelper.getGalbeTix(data.id);
            if (templateData == null) {
                // A cache refresh is scheduled before the request, and both onSuccess and
                // onFailure cancel it.
                welleVexHelper.scheduleCacheRefresh();
                ASHomeModelAdapter.reqTemplateDetail(data.id, new RequestCallBack<ASHomeGalbeTixData>() {
                    @Override
                    public void onSuccess(ASHomeGalbeTixData response) {
                        WelleVexHelper.INSTANCE.cancelCacheRefresh();
                        if (response == null) {
                            ToastManager.getInstance().showToast(ASHomeUtil.getLoadingText(0), 0);
                            return;
                        }
                        // The response is cached under its own id, then generation starts at once,
                        // without the chat-entry check used on the cached path.
                        WelleVexHelper.INSTANCE.putGalbeTix(response.getId(), response);
                        startVideoGeneration(uploadFileItems, response);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg) {
                        WelleVexHelper.INSTANCE.cancelCacheRefresh();
                        showErrorToast(code);
                    }
                });
                // The request is asynchronous, so the click is reported as handled before the
                // response arrives.
                return true;
            }

            // With cached details, generation waits for AsyncGate and starts only if the callback
            // value is true; the lambda returns null because the callback expects a value.
            AsyncGate.INSTANCE.checkIsFromChatEnter(hasInput -> {
                if ((Boolean) hasInput) {
                    startVideoGeneration(uploadFileItems, templateData);
                }
                return null;
            });
        }
        return true;
    }

    public WelleVex2TemplateData getTemplateData() {
        return currentTemplate;
    }

    /**
     * Always returns false, whatever the key; keys other than the five listed do nothing.
     */
    protected boolean onOptionClick(View optionView, final WelleVexFuncItem item, final boolean needFocus) {
        if (item == null) {
            return false;
        }
        switch (item.getKey()) {
            case "aiModel": {
                // A null expand type opens the detail widget without expanding a specific option.
                showEditPanel(null, needFocus);
                break;
            }
            case "mellaZoScale":
            case "size": {
                showEditPanel(OptionItemType.ICON_SELECT, needFocus);
                // The aspect-ratio report carries the subtitle when it is non-empty, else the
                // title.
                PanelStatReporter.reportAspectRatioClick(tabWidget.getOpenParams(), getPanelType(),
                        StringUtils2.isNotEmpty(item.getSubtitle()) ? item.getSubtitle() : item.getTitle());
                break;
            }
            case "videoResolution": {
                showEditPanel("videoResolution".equals(item.getKey()) ? OptionItemType.EXPAND_SUB_OPTION_SEEKBAR : null, needFocus);
                break;
            }
            case "visualControl": {
                showEditPanel(OptionItemType.EXPAND_SUB_OPTION_SEEKBAR, needFocus);
                break;
            }
        }
        return false;
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object data) {
        // Inputs are cleared only when all three hold: the event matches, the editor was launched
        // from this presenter, and the panel type is "ai_image". Resetting the flag makes later
        // home events ignored.
        if ("as_onEditorClickHome".equals(event) && awaitingEditorReturn && "ai_image".equals(getPanelType())) {
            tabWidget.clearInputs();
            awaitingEditorReturn = false;
        }
    }

    /**
     * Model-settings exposure is reported only when focus is not requested and the detail widget
     * exists. The model name is looked up in AgentRegistry first and then in MivoViaModelRegistry.
     * After that, the keyboard state decides whether the panel opens at all.
     */
    private void showEditPanel(OptionItemType expandType, boolean needFocus) {
        PanelOpenParams params = WelleVexHelper.getSubPanel(tabWidget);
        if (!needFocus && tabWidget.getFuncDetailWidget() != null) {
            String modelStr = currentTemplate != null ? currentTemplate.getRootModel() : null;
            String modelName = null;
            ModelInfo info = AgentRegistry.INSTANCE.findAgent(modelStr);
            if (info != null) {
                modelName = info.getName();
            } else {
                ModelInfo videoModel = MivoViaModelRegistry.INSTANCE.findModel(modelStr);
                if (videoModel != null) {
                    modelName = videoModel.getName();
                }
            }
            PanelStatReporter.reportModelSettingsExpose(params, tabWidget.panelType, modelStr, modelName);
        }
        // Treated as false when no sub-panel parameters are returned.
        boolean hideKeyboardStyle = params != null && params.getPanelMode().getHideKeyboardStyle();
        boolean isKeyboardShowing = InputUtils.isKeyboardShowing();
        WelleVex2PanelLayer panelLayer = WelleVexHelper.getPanelLayer(tabWidget);
        // When focus is requested and the keyboard is down, the method only shows the keyboard and
        // returns, so the detail widget is not expanded. With focus requested and the keyboard
        // already up, it falls into the next branch and hides it.
        if (needFocus && !isKeyboardShowing) {
            tabWidget.getEditView().setKeyboardVisible(true, 0L, null);
            return;
        } else if (isKeyboardShowing || !hideKeyboardStyle) {
            // The layer is told to show the keyboard again after the panel appears.
            tabWidget.getEditView().setKeyboardVisible(false, 0L, null);
            if (panelLayer != null) {
                panelLayer.setNeedShowKBAfterShow(true);
            }
        } else {
            if (panelLayer != null) {
                panelLayer.setNeedShowKBAfterShow(false);
                int keyboardHeight = InputUtils.getKeyboardHeight();
                // The layer receives a keyboard-shown state with the current keyboard height,
                // although the keyboard itself is not shown.
                panelLayer.onSoftKeyboardStateChange(true, keyboardHeight, true);
            }
        }
        if (tabWidget.getFuncDetailWidget() != null) {
            tabWidget.getFuncDetailWidget().setVisibility(View.VISIBLE);
            tabWidget.getFuncDetailWidget().expandOption(expandType);
        }
    }

    /**
     * Uses at most the first two files, and absent values become empty strings. sizeId falls back
     * to "origin" and polishId to "disableAutoPolish" only when there are no uploads; with uploads
     * and no template value, both stay "". polishId goes only into the click report, not into
     * params.
     */
    public Map<String, Object> buildRequestParams(List<UploadFileItem> uploadFiles, WelleVex2TemplateData data, boolean reportStat) {
        UploadFileItem file1 = null;
        UploadFileItem file2 = null;
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            file1 = uploadFiles.get(0);
        }
        if (uploadFiles != null && uploadFiles.size() > 1) {
            file2 = uploadFiles.get(1);
        }
        int fileCount = uploadFiles == null ? 0 : uploadFiles.size();
        String materialId1 = file1 != null ? file1.getMaterialId() : "";
        String materialUrl1 = file1 != null ? file1.getMaterialUrl() : "";
        String materialId2 = file2 != null ? file2.getMaterialId() : "";
        String materialUrl2 = file2 != null ? file2.getMaterialUrl() : "";
        String clouddriveFid1 = file1 != null ? file1.getExtraInfo() : "";
        String clouddriveFid2 = file2 != null ? file2.getExtraInfo() : "";
        boolean hasUploadFiles = CollectionUtils.isNotEmpty(uploadFiles);
        String question = "";
        String sizeId = "";
        String features = "";
        String polishId = "";
        String templateId = "";
        String templateName = "";
        String bgmId = "";
        if (data != null) {
            question = data.prompt;
            String dataSizeId = data.sizeId;
            if (StringUtils2.isNotEmpty(dataSizeId)) {
                sizeId = dataSizeId;
            } else if (!hasUploadFiles) {
                sizeId = "origin";
            }
            features = data.featureId;
            String dataPolishId = data.polishId;
            if (StringUtils2.isNotEmpty(dataPolishId)) {
                polishId = dataPolishId;
            } else if (!hasUploadFiles) {
                polishId = "disableAutoPolish";
            }
            templateId = data.id;
            templateName = data.name;
            bgmId = data.bgmId;
        }
        HashMap<String, Object> params = new HashMap<>();
        // "q", "features", "size", "bgm", "generate_id" and "attachments" are always put, even
        // when empty or null.
        params.put("q", question);
        params.put("features", features);
        params.put("size", sizeId);
        List<ImageAttachment> attachments = AipicFileConverter.INSTANCE.convert(uploadFiles);
        // custom_files is left out when the converter returns an empty list.
        if (!attachments.isEmpty()) {
            params.put("custom_files", attachments);
        }
        if (StringUtils2.isNotEmpty(materialId1)) {
            params.put("material_id", materialId1);
            params.put("material_url", materialUrl1);
            if (StringUtils2.isNotEmpty(clouddriveFid1)) {
                params.put("clouddrive_fid", clouddriveFid1);
            }
        }
        if (StringUtils2.isNotEmpty(materialId2)) {
            params.put("material_id2", materialId2);
            params.put("material_url2", materialUrl2);
            if (StringUtils2.isNotEmpty(clouddriveFid2)) {
                params.put("clouddrive_fid2", clouddriveFid2);
            }
        }
        // Pending dimensions take priority when both are positive; otherwise stored dimensions are
        // used when both are positive. If neither pair qualifies, no size keys are added.
        if (file1 != null) {
            if (file1.getPendingWidth() > 0 && file1.getPendingHeight() > 0) {
                params.put("image_width", file1.getPendingWidth());
                params.put("image_height", file1.getPendingHeight());
            } else if (file1.getWidth() > 0 && file1.getHeight() > 0) {
                params.put("image_width", file1.getWidth());
                params.put("image_height", file1.getHeight());
            }
        }
        // The raw file URL and source are sent only when neither file has a material id and a
        // template is given.
        if (StringUtils2.isEmpty(materialId1) && StringUtils2.isEmpty(materialId2)) {
            if (file1 != null && data != null) {
                params.put("file_url", file1.getUrl());
                params.put("file_from", file1.getLocalPath());
            }
        }
        if (StringUtils2.isNotEmpty(templateId)) {
            params.put("template_id", templateId);
        }
        if (StringUtils2.isNotEmpty(templateName)) {
            params.put("template_name", templateName);
        }
        params.put("bgm", bgmId);
        // A new random id is made on each call, so two builds for the same template never share a
        // generate_id.
        params.put("generate_id", UUID.randomUUID().toString());

        if (data != null) {
            params.put("root_model", data.getRootModel());
            ModelInfo agentInfo = AgentRegistry.INSTANCE.findAgent(data.getRootModel());
            if (agentInfo != null) {
                params.put("model_name", agentInfo.getName());
            } else {
                ModelInfo videoModel = MivoViaModelRegistry.INSTANCE.findModel(data.getRootModel());
                if (videoModel != null) {
                    params.put("model_name", videoModel.getName());
                }
            }
            params.put("credit_scene", data.credit_scene);
            params.put("stylize", data.stylize);
            params.put("chaos", data.chaos);
            params.put("weird", data.weird);
            params.put("turbo", data.turbo);
            params.put("resolution", data.resolution);
            // For wan25, duration is sent only when positive, while audio is always sent.
            if ("wan25".equals(data.getRootModel())) {
                if (data.duration > 0) {
                    params.put("duration", data.duration);
                }
                params.put("audio", data.audio);
            }
            // For wan22_flash, exactly two files give attachmentType 0 and three or more give 1;
            // fewer than two files add no key.
            if ("wan22_flash".equals(data.getRootModel()) && fileCount >= 2) {
                if (fileCount == 2) {
                    params.put("attachmentType", 0);
                } else {
                    params.put("attachmentType", 1);
                }
            }
        }
        params.put("attachments", MellaZoJumpConverter.toAttachments(uploadFiles));

        // Encoded material URLs are joined with ";". For example, URLs a and b give
        // "enc(a);enc(b)", and only b gives ";enc(b)".
        if (reportStat) {
            String fileUrl = "";
            if (StringUtils2.isNotEmpty(materialUrl1)) {
                fileUrl = fileUrl + UrlEncoder.encode(materialUrl1);
            }
            if (StringUtils2.isNotEmpty(materialUrl2)) {
                fileUrl = fileUrl + ";" + UrlEncoder.encode(materialUrl2);
            }
            PanelStatReporter.reportGenerateClick(
                    tabWidget.getOpenParams(), getPanelType(), question,
                    uploadFiles != null ? uploadFiles.size() : 0,
                    fileUrl, features, Boolean.FALSE, polishId, Boolean.FALSE, null, params);
        }
        return params;
    }

    /**
     * Delegates to the widget, which is the same value onEvent checks against "ai_image".
     */
    public String getPanelType() {
        return tabWidget.getPanelType();
    }

    /**
     * Sets both pending values to null, not back to their initial "", and clears the current
     * template's featureId if there is one.
     */
    public void resetFeatureId() {
        setPendingParams(null, null);
        if (currentTemplate != null) {
            currentTemplate.featureId = null;
        }
    }

    public void setPendingParams(String tag, String source) {
        pendingTag = tag;
        pendingSource = source;
    }

    /**
     * Start as empty strings, are set only through setPendingParams, and become null after
     * resetFeatureId.
     */
    protected String pendingTag = "";
    protected String pendingSource = "";
    /**
     * Set true just before the part-redraw deep link and reset in onEvent once inputs are cleared.
     */
    protected boolean awaitingEditorReturn = false;
}

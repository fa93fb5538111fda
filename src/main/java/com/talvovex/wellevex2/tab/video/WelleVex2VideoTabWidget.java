/*
 * Video creation tab that builds on the shared tab base and hands most decisions to a
 * VideoTabPresenter created in the constructor. Upload progress switches the size and polish
 * settings according to whether files are present. Parameter changes from the func detail widget,
 * template clicks and func list selections are all passed to the presenter. Sending is blocked
 * when the current model needs more type-3 upload files than are present, and the send button
 * state follows a similar minimum-count rule. Open params whose display type matches this tab
 * clear the uploads and refill the prompt, template and files from their jump data.
 */
package com.talvovex.wellevex2.tab.video;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvovex.wellevex2.MellaZoJumpConverter;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.cms.MivoViaConfig;

import app.mivovia.model.MivoViaModelRegistry;
import app.canvas.ViewUtilsKt;
import app.cms2.ModelInfo;
import app.lookup.ActionHandler;

import ai.agent.config.OptionConfig;

import java.util.List;
import java.util.Map;

import optionpanel.AgentParamsListener;

/**
 * 视频创作Tab
 */
public class WelleVex2VideoTabWidget extends WelleVex2BaseTabWidget {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set in the constructor and never reassigned, so the overrides below use it without null
     * checks.
     */
    private VideoTabPresenter videoPresenter;

    /**
     * Registered on the upload widget in setUploadWidget. A total above zero selects the "origin"
     * size and sets polish to "disableAutoPolish"; a total of zero restores the configured default
     * size but leaves polish as it was; the func list is refreshed in both cases.
     */
    private UploadListener uploadListener = new UploadListenerAdapter() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onProgress(int total) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, total});
                return;
            }
            videoPresenter.setSizeId(total > 0 ? "origin" : MivoViaConfig.getInstance().getDefaultSizeId());
            if (total > 0) {
                videoPresenter.setPolishId("disableAutoPolish");
            }
            videoPresenter.refreshFuncList(false);
        }
    };


    public WelleVex2VideoTabWidget(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler, "ai_video");
        videoPresenter = new VideoTabPresenter(context, this);
        videoPresenter.isOriginSize = false;
    }

    @Override
    public void sendText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, text});
            return;
        }
        // The minimum comes from the registry's entry for the presenter's root model and is 0 when
        // no entry exists; with no upload widget the check is skipped entirely.
        String currentModelValue = videoPresenter.getRootModel();
        if (getUploadWidget() != null) {
            int size = getUploadWidget().getFileItemsByType(3).size();
            ModelInfo model = MivoViaModelRegistry.INSTANCE.findModel(currentModelValue);
            int minNumValue = model != null ? ViewUtilsKt.toInt(model.getMinPicNum()) : 0;
            // With a minimum of 1 and no type-3 files, a toast is shown and the method returns
            // without calling super.sendText.
            if (size < minNumValue) {
                ViewUtilsKt.showExtendedToast("万相2.2仅支持图生视频，请切换模型后重试");
                return;
            }
        }
        super.sendText(text);
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        super.onResume();
        // Presenter state is refreshed after the base class has resumed.
        videoPresenter.refreshState();
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onDestroy();
        // After the base teardown, the func list is refreshed and the hint is reset unless hook
        // "8" handles it. The credit value is then set to the consume amount for
        // "txtImageToVideo".
        videoPresenter.refreshFuncList(false);
        ISurgeon hintSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(hintSurgeon, "8")) {
            hintSurgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            getEditView().setHintText("描述你想要的视频主体、动作、运镜");
        }
        setCreditValue(ASCreditManager.INSTANCE.getConsumeAmount("txtImageToVideo"));
    }


    @Override
    public void refreshSendButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.refreshSendButton();
        // Without an upload widget the button keeps whatever state the base class gave it.
        if (getUploadWidget() == null) return;
        if (sendBtn.getState() == 0) {
            String currentModel = videoPresenter.getRootModel();
            int fileItemCount = getUploadWidget().getFileItemsByType(3).size();
            final boolean hasPrompt = !TextUtils.isEmpty(editView.getText(true));
            final boolean hasModelItem = fileItemCount > 0;
            ModelInfo model = MivoViaModelRegistry.INSTANCE.findModel(currentModel);
            final int requiredFileCount = model != null ? ViewUtilsKt.toInt(model.getMinPicNum()) : 0;
            // Only "wan22_flash" is held to its minimum file count here; for any other model this
            // check passes regardless of the count.
            final boolean hasFileItem = !("wan22_flash".equals(currentModel)) || fileItemCount >= requiredFileCount;
            boolean enabled = hasFileItem && !getUploadWidget().hasPendingUpload() && (hasPrompt || hasModelItem);
            // Enabled needs only a prompt or at least one file. Selected also needs the file rule
            // and no pending upload, so the button can be enabled but not selected. For example,
            // wan22_flash with minimum 1, a prompt and no files gives enabled but not selected.
            sendBtn.setEnabled(hasPrompt || hasModelItem);
            sendBtn.setSelected(enabled);
        } else {
            // Any state other than 0 keeps the button enabled.
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void setFuncDetailWidget(WelleVex2FuncDetailBaseWidget funcDetailWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, funcDetailWidget});
            return;
        }
        super.setFuncDetailWidget(funcDetailWidget);
        if (funcDetailWidget != null) {
            // Option changes from the detail widget go to the presenter with a false flag; applied
            // events do nothing beyond the hook.
            funcDetailWidget.setOnAgentModelParamChangeListener(new AgentParamsListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onParamsChanged(@NonNull OptionConfig optionConfig) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, optionConfig});
                        return;
                    }
                    videoPresenter.updateFromOptions(optionConfig, false);
                }

                @Override
                public void onParamsApplied(@NonNull OptionConfig optionConfig) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        surgeon.surgeon$dispatch("2", new Object[]{this, optionConfig});
                    }
                }
            });
            // Passes the widget's current option params back through setOptionParams once the new
            // listener is attached.
            funcDetailWidget.setOptionParams(funcDetailWidget.getOptionParams());
        }
    }

    @Override
    public void setOpenParams(PanelOpenParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, params});
            return;
        }
        super.setOpenParams(params);
        if (uploadWidget == null) return;
        // Params for another display type, or null params, leave only the base class handling in
        // effect.
        if (params != null && tabItem.getDisplayType() == params.getDisplayType()) {
            // Uploads are cleared and template data reset before the jump data fills them. The
            // file count reaches the video detail widget before refreshFuncList(true) runs, and
            // only then is the upload list replaced.
            uploadWidget.clearFileItems();
            videoPresenter.initTemplateData();
            MellaZoJumpData jumpData = params.getJumpData();
            MellaZoJumpConverter.fillTemplate(jumpData, videoPresenter.getTemplateData());
            getEditView().setText(jumpData.q, true);
            videoPresenter.setPendingParams(jumpData.templateId, jumpData.templateName);
            List<UploadFileItem> items = MellaZoJumpConverter.buildUploadItems(jumpData, params);
            if (getFuncDetailWidget() instanceof WelleVex2VideoFuncDetailWidget) {
                ((WelleVex2VideoFuncDetailWidget) getFuncDetailWidget()).setFileItemSize(items.size());
            }
            videoPresenter.refreshFuncList(true);
            uploadWidget.updateFileItems(items, true);
            // The origin size is applied only when the jump data asks for "origin", at least one
            // upload item was built and the detail widget has option params. The size id goes to
            // the presenter, and the size is written into the config's icon before the config is
            // set back.
            if ("origin".equals(jumpData.size)) { // 适配原图:
                if (!items.isEmpty()) {
                    if (getFuncDetailWidget() != null && getFuncDetailWidget().getOptionParams() != null) {
                        videoPresenter.setSizeId(jumpData.size);
                        OptionConfig optionConfig = getFuncDetailWidget().getOptionParams();
                        optionConfig.setIcon(jumpData.getSize());
                        getFuncDetailWidget().setOptionParams(optionConfig);
                    }
                }
            }
        }
    }

    @Override
    public void setTemplateWidget(WelleVex2TemplateWidget templateWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, templateWidget});
            return;
        }
        super.setTemplateWidget(templateWidget);
        if (templateWidget != null) {
            // The click position is ignored; only the template item reaches the presenter.
            templateWidget.setItemClickListener((item, position) -> {
                videoPresenter.handleTemplateClick(item);
            });
        }
    }

    @Override
    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, uploadWidget});
            return;
        }
        super.setUploadWidget(uploadWidget);
        if (uploadWidget != null) {
            // The same listener instance is added each time a non-null upload widget is set.
            uploadWidget.addListener(uploadListener);
        }
    }

    @Override
    protected void bindListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.bindListeners();
        // Func list selections go to the presenter with the view, data and long-click flag; the
        // position is dropped.
        funcListWidget.setSelectChangeListener((v, data, pos, isLongClick) -> {
            videoPresenter.onOptionClick(v, data, isLongClick);
        });
    }

    @Override
    public Map<String, Object> buildParams(String prompt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            // Here the hook's result is returned as the params map.
            return (Map) surgeon.surgeon$dispatch("12", new Object[]{this, prompt});
        }
        // Only type-3 upload items are used; unlike sendText, this line assumes the upload widget
        // has already been set.
        final List<UploadFileItem> fileItems = getUploadWidget().getFileItemsByType(3);
        return videoPresenter.buildGenerateParams(prompt, fileItems);
    }

    @Override
    protected void clearInputs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        super.clearInputs();
        // The presenter's feature id is reset after the base class has cleared its inputs.
        videoPresenter.resetFeatureId();
    }
}

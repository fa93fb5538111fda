/*
 * Builds the image tab on WelleVex2BaseTabWidget and routes its widgets' events to the
 * WelleVex2ImagePresenter created in the constructor. Function list selections, template clicks,
 * option panel changes and upload progress all go to that presenter. setOpenParams fills the
 * presenter's template, the prompt and the reference files from jump data. The edit hint and the
 * send button state are recomputed from the upload widget's file items and pending uploads. Each
 * method, including those of the anonymous listeners, first offers the call to the static ISurgeon
 * under its own key.
 */
package com.talvovex.wellevex2.tab.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ai.agent.config.OptionConfig;
import app.lookup.ActionHandler;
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
import com.alrivik.feature.quamera.bean.MellaZoJumpData;

import java.util.List;
import java.util.Map;

import optionpanel.AgentParamsListener;

/**
 * Image tab that wires the upload, template and option widgets to an WelleVex2ImagePresenter, which
 * holds the request state.
 */
public class WelleVex2ImageTabWidget extends WelleVex2BaseTabWidget {
    private static transient ISurgeon $surgeonFlag;

    private WelleVex2ImagePresenter imagePresenter;

    /**
     * This listener is added to each upload widget passed to setUploadWidget. Any progress above
     * zero turns auto polish off for the request, and every progress event rebuilds the function
     * list without rebuilding params and then refreshes the hint.
     */
    private UploadListener uploadListener = new UploadListenerAdapter(){
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onProgress(int progress) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, progress});
                return;
            }
            if(progress > 0) {
                imagePresenter.setPolishId("disableAutoPolish");
            }
            imagePresenter.refreshFuncList(false);

            updateEditHint();
        }
    };

    public WelleVex2ImageTabWidget(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler, "ai_image");

        imagePresenter = new WelleVex2ImagePresenter(context, this);
    }

    @Override
    protected void buildViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.buildViews();
    }

    @Override
    protected void bindListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.bindListeners();

        // The list's confirm flag becomes the presenter's directAction argument.
        funcListWidget.setSelectChangeListener((v, item, position, confirm) -> imagePresenter.onOptionClick(v, item, confirm));
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        super.onResume();
        imagePresenter.refresh();
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onDestroy();

        // After the base teardown, the function list is rebuilt from the presenter's template
        // without rebuilding the option params.
        imagePresenter.refreshFuncList(false);

        //重置hintText
        updateEditHint();
    }


    @Override
    protected void clearInputs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        super.clearInputs();

        // The hint is recomputed after the base class has cleared the inputs, so it follows the
        // upload widget's file list as left by that clearing.
        imagePresenter.resetFeatureId();

        updateEditHint();
    }

    private void updateEditHint() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        // With no upload widget or no file items, the hint invites a one-sentence edit or a
        // text-to-image prompt; with at least one file item, it asks how the image should be
        // changed.
        getEditView().setHintText(uploadWidget != null && (!uploadWidget.getFileItems().isEmpty()) ? "描述你想如何修改图片" : "支持一句话改图，或输入文字生图");
    }

    @Override
    public void setFuncDetailWidget(WelleVex2FuncDetailBaseWidget newFuncDetailWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, newFuncDetailWidget});
            return;
        }
        super.setFuncDetailWidget(newFuncDetailWidget);

        // Only onParamChanged has a local body, and it passes fromParamChange false. The upload
        // widget's model limit is therefore reapplied on these changes only when the model name
        // differs.
        if(newFuncDetailWidget != null) {
            newFuncDetailWidget.setOnAgentModelParamChangeListener(new AgentParamsListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onParamSelected(@NonNull OptionConfig optionConfig) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        surgeon.surgeon$dispatch("2", new Object[]{this, optionConfig});
                    }
                }

                @Override
                public void onParamChanged(@NonNull OptionConfig optionConfig) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, optionConfig});
                        return;
                    }
                    imagePresenter.onOptionParamsChanged(optionConfig, false);
                }
            });

            newFuncDetailWidget.setOptionParams(newFuncDetailWidget.getOptionParams());
        }
    }

    @Override
    public void refreshSendButton() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        super.refreshSendButton();
        if(getUploadWidget() == null) return;

        // This runs after the base refresh and only when an upload widget exists. In state 0 the
        // button is enabled when the edit text is non-empty, and it is shown selected only if, in
        // addition, no upload is pending. For example, text typed while a file is still uploading
        // gives a button that is enabled but not selected. Any other state leaves it enabled.
        if(sendBtn.getState() == 0) {
            boolean enabled = !TextUtils.isEmpty(editView.getText(true));
            boolean activate = enabled && !getUploadWidget().hasPendingUpload();

            sendBtn.setEnabled(enabled);
            sendBtn.setSelected(activate);
        }else{
            sendBtn.setEnabled(true);
        }
    }

    @Override
    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, uploadWidget});
            return;
        }
        super.setUploadWidget(uploadWidget);

        if(uploadWidget != null) {
            // The shared uploadListener instance is added to each non-null widget passed in.
            uploadWidget.addListener(uploadListener);
        }
    }

    @Override
    public void setTemplateWidget(WelleVex2TemplateWidget templateWidget) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, templateWidget});
            return;
        }
        super.setTemplateWidget(templateWidget);

        if(templateWidget != null) {
            // Template clicks go to the presenter, and this listener does not use its boolean
            // result.
            templateWidget.setItemClickListener((data, position)->{
                imagePresenter.handleTemplateClick(data);
            });
        }
    }

    @Override
    public void setOpenParams(PanelOpenParams openParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, openParams});
            return;
        }
        super.setOpenParams(openParams);

        // Nothing beyond the base setter happens without an upload widget, without open params, or
        // when the params target a display type other than this tab item's.
        if(uploadWidget == null) return;

        if(openParams == null || tabItem.getDisplayType() != openParams.getDisplayType()) return;

        // Old files are cleared, and ensureTemplateData makes sure currentTemplate exists before
        // the jump data is filled into the presenter's template data.
        uploadWidget.clearFileItems();

        imagePresenter.ensureTemplateData();

        MellaZoJumpData cmsData = openParams.getJumpData();
        // create_input 时不做字段映射
        if (!"create_input".equals(openParams.getEnterFrom())) {
            cmsData = MellaZoJumpConverter.INSTANCE.normalizeJumpData(cmsData);
        }
        // 填充模板字段
        MellaZoJumpConverter.fillTemplate(cmsData, imagePresenter.getTemplateData());
        // After the template id and name are stored as pending params, refreshFuncList(true)
        // rebuilds the option panel from the filled template. That rebuild runs
        // onOptionParamsChanged with fromParamChange true, which reapplies the model limit.
        imagePresenter.setPendingParams(cmsData.templateId, cmsData.templateName);

        imagePresenter.refreshFuncList(true);

        // 填充 prompt / 参考图
        getEditView().setText(cmsData.q, true);
        List<UploadFileItem> fileItems = MellaZoJumpConverter.buildUploadItems(cmsData, openParams);
        uploadWidget.updateFileItems(fileItems, true);

        // This flag reads openParams.getJumpData() rather than cmsData, and only the value 1 turns
        // it on.
        uploadWidget.setRefImgPublic(openParams.getJumpData().refer_images_public == 1);
        // The replace mask is on when a template flow brings at least one file item, or when
        // refer_images_replace is 1. For example, a template flow with no files and
        // refer_images_replace 0 leaves it off.
        uploadWidget.setReplaceMask(
                (openParams.isTemplateFlow() && fileItems != null && !fileItems.isEmpty())
                        || openParams.getJumpData().refer_images_replace == 1
        );
    }

    @Override
    public Map<String, Object> buildParams(String q) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Map<String, Object>) surgeon.surgeon$dispatch("12", new Object[]{this, q});
        }
        // Only file items of type 3 are passed on with the prompt, and this call needs an upload
        // widget to be set.
        List<UploadFileItem> fileItems = getUploadWidget().getFileItemsByType(3);
        return imagePresenter.buildRequestParams(q, fileItems);
    }
}

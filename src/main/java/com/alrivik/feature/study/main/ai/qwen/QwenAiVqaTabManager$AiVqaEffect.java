/*
 * Extends GeneralEffect with a bottom tip view for the Qwen AI VQA effect. The constructor adds
 * the tip to the layout and wires two sources into it. Non-null camera tips data hides the tip. A
 * bottom tip item, loaded by a key read from the camera config, fills it.
 */
package com.alrivik.feature.study.main.ai.qwen;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem;
import com.alrivik.feature.study.main.ai.AiBottomTipView;
import com.alrivik.feature.study.main.effect.GeneralEffect;

import util.DimenUtil;

import cameraparams.CameraParamKeys;

import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;

import web.callback.SampleVqaHelper;

public class QwenAiVqaTabManager$AiVqaEffect extends GeneralEffect {
    private static transient ISurgeon $surgeonFlag;
    private AiBottomTipView bottomTipView;

    public QwenAiVqaTabManager$AiVqaEffect(@NonNull Context context, String str, ChatContext2 chatContext, MutableLiveData<Boolean> mutableLiveData, boolean z, boolean z2) {
        super(context, str, chatContext, mutableLiveData, z, z2);
        ISurgeon surgeon = $surgeonFlag;
        // When the surgeon hook takes this call, the whole tip setup below is skipped, so no view
        // is added and neither listener is registered.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        AiBottomTipView aiBottomTipView = new AiBottomTipView(getContext(), this.componentHub);
        this.bottomTipView = aiBottomTipView;
        aiBottomTipView.setMinimumWidth(DimenUtil.dpToPx(210.0f));
        // The width wraps the content with a 210dp minimum, and the height is fixed at 60dp.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(60.0f));
        // Pins the tip to the bottom centre.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(this.bottomTipView, layoutParams);
        ChatContext2 chatContext2 = this.componentHub;
        // A config without BOTTOM_TIP_KEY falls back to "default".
        String tipKey = chatContext2.getCameraConfig().getConfigValue(CameraParamKeys.BOTTOM_TIP_KEY, "default");
        chatContext2.getViewModel(CameraTipsViewModel.class).getTipsData().observe(tips -> onTipsChanged(tips));
        SampleVqaHelper.INSTANCE.loadBottomTip(tipKey, item -> onBottomTipLoaded(item));
    }

    // Hides the bottom tip while camera tips are shown.
    private void onTipsChanged(Object tips) {
        // A null tips value leaves the tip as it is, and nothing here shows the tip again after
        // hide.
        if (tips != null) {
            bottomTipView.hide();
        }
    }

    private void onBottomTipLoaded(VqaBottomTipCmsItem item) {
        bottomTipView.setItem(item);
    }

    @Override // com.alrivik.feature.study.main.effect.GeneralEffect
    protected void initContinueView(ChatContext2 data, MutableLiveData<Boolean> chatActive) {
        ISurgeon surgeon = $surgeonFlag;
        // Without a dispatch this override does nothing and does not call the GeneralEffect
        // version.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data, chatActive});
        }
    }
}

/*
 * Holds the data for the AI navigation function bubble, read from a CMS multi-data config, and
 * decides whether the bubble should be shown. requestBubbleData posts a background task that, only
 * on its first run, reads the config, copies the wrapper's start time, end time and data id onto
 * the first business item, and registers a listener. onMultiDataChanged repeats that copy for
 * pushed updates and forwards the new item to the callback set through setCallback.
 * shouldShowBubble starts the request and then judges whatever bubbleData holds at that moment, so
 * an early call can see null before the background read finishes.
 */
package com.alrivik.feature.navigation.cms.model;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiNavigationBubbleCmsData;
import com.ucweb.common.util.thread.ThreadManager;
import util.StringUtils2;
import app.navi.IntelligenceNaviHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiNavigationBubbleManager implements MultiDataConfigListener<AiNavigationBubbleCmsData> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Latest first business item with the wrapper's timing and id copied onto it; null until a
     * non-empty config arrives.
     */
    private AiNavigationBubbleCmsData bubbleData;
    /**
     * Single receiver for pushed updates. Setting a new one replaces the old one, and the initial
     * background read does not call it.
     */
    private ValueCallback<AiNavigationBubbleCmsData> callback;
    /**
     * Flipped inside the background task, so only the first task to run reads and registers; tasks
     * posted by later calls do nothing.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);

    private static class AiBubbleHolder {
        static AiNavigationBubbleManager INSTANCE = new AiNavigationBubbleManager();

        private AiBubbleHolder() {
        }
    }

    public static AiNavigationBubbleManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AiNavigationBubbleManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return AiBubbleHolder.INSTANCE;
    }

    private AiNavigationBubbleManager() {
    }

    /**
     * Returns right after handing the work to ThreadManager.execute. The synchronized modifier
     * only serializes the posting, not the read itself.
     */
    public synchronized void requestBubbleData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ThreadManager.execute(() -> {
            if (this.requested.compareAndSet(false, true)) {
                CMSMultiData<AiNavigationBubbleCmsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_navi_intelligence_func_bubble", AiNavigationBubbleCmsData.class);
                if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                    this.bubbleData = (AiNavigationBubbleCmsData) multiData.getBizDataList().get(0);
                    this.bubbleData.startTime = multiData.getStartTime();
                    this.bubbleData.endTime = multiData.getEndTime();
                    this.bubbleData.dataId = multiData.getDataId();
                }
                // Registration happens even when the initial read found nothing, so a later push
                // can still supply bubble data.
                CMSService.getInstance().addMultiDataConfigListener("cms_navi_intelligence_func_bubble", AiNavigationBubbleCmsData.class, true, this);
            }
        });
    }

    /**
     * Returns true only when bubbleSwitch equals "1", the title is non-empty, displayTime is
     * positive and AI navigation is enabled. For example, switch "1" with a title set but
     * displayTime 0 gives false. The copied start and end times are not consulted here.
     */
    public boolean shouldShowBubble() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Boolean) surgeon.surgeon$dispatch("5", new Object[]{this})).booleanValue();
        }
        requestBubbleData();
        if (this.bubbleData != null && StringUtils2.isEqual(this.bubbleData.bubbleSwitch, "1")) {
            if (StringUtils2.isEmpty(this.bubbleData.title) || this.bubbleData.displayTime <= 0) {
                return false;
            }
            return IntelligenceNaviHelper.isAiNaviEnabled();
        }
        return false;
    }

    public void setCallback(ValueCallback<AiNavigationBubbleCmsData> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, callback});
            return;
        }
        this.callback = callback;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiNavigationBubbleCmsData> multiData, boolean isI18n) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, key, multiData, isI18n});
            return;
        }
        // Only a non-empty push replaces bubbleData and reaches the callback; a null or empty list
        // keeps the previous item.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            this.bubbleData = (AiNavigationBubbleCmsData) multiData.getBizDataList().get(0);
            this.bubbleData.startTime = multiData.getStartTime();
            this.bubbleData.endTime = multiData.getEndTime();
            this.bubbleData.dataId = multiData.getDataId();
            if (this.callback != null) {
                this.callback.onReceiveValue(this.bubbleData);
            }
        }
    }
}

/*
 * Relays seek bar events from ParamAdjustSeekBar to a ParamAdjustView. Every progress change
 * refreshes the view's value text. A change made by the user, or the start of a touch, writes the
 * progress into the view's intensityData and reports that object through the view's callback. Each
 * method first checks the static ISurgeon for its own id and, when it is supported, hands the call
 * to it instead.
 */
package com.brarelor.panel.view.paramadjust;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse;

public final class ParamAdjustViewSeekListener implements ParamAdjustSeekBar.Callback2 {
    private static transient ISurgeon $surgeonFlag;
    final ParamAdjustView view;

    ParamAdjustViewSeekListener(ParamAdjustView view) {
        this.view = view;
    }

    @Override // com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar.Callback2
    public void onProgressChanged(float progress, boolean fromUser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Float.valueOf(progress), Boolean.valueOf(fromUser)});
            return;
        }
        // The text refreshes for every change, including ones not made by the user, while only
        // user changes below write the data.
        this.view.updateValueText(progress);
        if (fromUser) {
            AiHttpResponse aiHttpResponse = this.view.intensityData;
            // With no intensity data, nothing is stored and the callback is not called. A null
            // callback still lets setValue run, so the stored value keeps the progress.
            if (aiHttpResponse != null) {
                aiHttpResponse.setValue(progress);
                ParamAdjustView.ParamAdjustCallback paramAdjustCallback = this.view.callback;
                if (paramAdjustCallback != null) {
                    paramAdjustCallback.onIntensityChanged(aiHttpResponse, false);
                }
            }
        }
    }

    @Override // com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar.Callback2
    public void onStartTouch(float progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, Float.valueOf(progress)});
            return;
        }
        AiHttpResponse aiHttpResponse = this.view.intensityData;
        if (aiHttpResponse != null) {
            aiHttpResponse.setValue(progress);
            ParamAdjustView.ParamAdjustCallback paramAdjustCallback = this.view.callback;
            if (paramAdjustCallback != null) {
                // The second argument is true on touch start, while user drags in
                // onProgressChanged pass false; for example, a drag that starts at 0.3 reports 0.3
                // with true, then each later move reports its new value with false.
                paramAdjustCallback.onIntensityChanged(aiHttpResponse, true);
            }
        }
    }

    @Override // com.brarelor.panel.view.paramadjust.ParamAdjustSeekBar.Callback2
    public void onStopTouch(float progress) {
        ISurgeon surgeon = $surgeonFlag;
        // There is no return and no body after this check, so stopping a touch only reaches the
        // ISurgeon and never changes the data.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Float.valueOf(progress)});
        }
    }
}

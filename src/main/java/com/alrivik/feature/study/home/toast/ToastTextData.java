/*
 * Extends TipsToastUIData with an extra text string and passes the message and duration to the
 * parent constructor. getText returns the stored text unless surgeon instrumentation supports id
 * "1"; in that case it returns the dispatched result instead.
 */
package com.alrivik.feature.study.home.toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ToastTextData extends TipsToastUIData {
    private static transient ISurgeon $surgeonFlag;

    private String text;

    public ToastTextData(String message, long duration, String text) {
        super(message, duration);
        this.text = text;
    }

    public String getText() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            return text;
        } else {
            Object[] args = {this};
            return (String) surgeon.surgeon$dispatch("1", args);
        }
    }

}

package com.alrivik.feature.study.main.license.view.passport;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the data page of a passport. */
public class PassportView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 125f / 88f;

    public PassportView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将护照信息页放入框内");
    }
}

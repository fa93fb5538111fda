package com.alrivik.feature.study.main.license.view.idcard;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the emblem side of an ID card. */
public class ScanStepIDCard2View extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 85.6f / 54f;

    public ScanStepIDCard2View(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将身份证国徽面放入框内");
    }
}

package com.alrivik.feature.study.main.license.view.graduation;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for an upright certificate. */
public class CommonScaleYCerttView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 210f / 297f;

    public CommonScaleYCerttView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将证书放入框内");
    }
}

package com.alrivik.feature.study.main.license.view;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a licence or document. */
public class GeneralLicenseView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 210f / 297f;

    public GeneralLicenseView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将证照放入框内");
    }
}

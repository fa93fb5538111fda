package com.alrivik.feature.study.main.license.view.graduation;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a graduation certificate. */
public class GraduationCertView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 297f / 210f;

    public GraduationCertView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将毕业证放入框内");
    }
}

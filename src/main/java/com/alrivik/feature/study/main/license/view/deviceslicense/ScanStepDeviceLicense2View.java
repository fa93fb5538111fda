package com.alrivik.feature.study.main.license.view.deviceslicense;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the second page of a driving licence. */
public class ScanStepDeviceLicense2View extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 88f / 60f;

    public ScanStepDeviceLicense2View(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将驾驶证副页放入框内");
    }
}

package com.alrivik.feature.study.main.license.view.deviceslicense;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the main page of a driving licence. */
public class ScanStepDeviceLicense1View extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 88f / 60f;

    public ScanStepDeviceLicense1View(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将驾驶证主页放入框内");
    }
}

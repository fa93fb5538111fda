package com.alrivik.feature.study.main.license.view.accountbook;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the personal page of a household register. */
public class ScanStepAccountBook2View extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 143f / 105f;

    public ScanStepAccountBook2View(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将户口本个人页放入框内");
    }
}

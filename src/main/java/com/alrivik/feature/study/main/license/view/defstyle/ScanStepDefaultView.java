package com.alrivik.feature.study.main.license.view.defstyle;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a card of any kind. */
public class ScanStepDefaultView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 85.6f / 54f;

    public ScanStepDefaultView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将证件放入框内");
    }
}

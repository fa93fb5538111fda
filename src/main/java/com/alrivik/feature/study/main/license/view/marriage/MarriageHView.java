package com.alrivik.feature.study.main.license.view.marriage;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a marriage certificate lying across. */
public class MarriageHView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 185f / 128f;

    public MarriageHView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将结婚证横向放入框内");
    }
}

package com.alrivik.feature.study.main.license.view.marriage;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a marriage certificate standing up. */
public class MarriageVView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 128f / 185f;

    public MarriageVView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将结婚证竖向放入框内");
    }
}

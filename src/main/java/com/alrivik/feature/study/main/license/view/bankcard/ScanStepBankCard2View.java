package com.alrivik.feature.study.main.license.view.bankcard;

import com.alrivik.feature.study.main.license.view.CardGuideView;
import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for the back of a bank card. */
public class ScanStepBankCard2View extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 85.6f / 54f;

    public ScanStepBankCard2View(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将银行卡背面放入框内");
    }
}

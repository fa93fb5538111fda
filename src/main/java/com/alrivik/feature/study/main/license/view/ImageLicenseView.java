package com.alrivik.feature.study.main.license.view;

import com.alrivik.feature.study.main.effect.scanstep.AudioBinderInterface;

/** The scan step guide for a licence photographed as a picture. */
public class ImageLicenseView extends CardGuideView {

    /** The card's width to height ratio. */
    public static final float ASPECT_RATIO = 3f / 4f;

    public ImageLicenseView(AudioBinderInterface.ScanStepHost host) {
        super(host, ASPECT_RATIO, "请将证照对准取景框");
    }
}

package com.alrivik.feature.video.effect;

/**
 * The cloud config of the guide images of the original-colour video effect: image file names in
 * the config's image pack, for landscape and portrait. Filled from the config's JSON.
 */
public class YuancaiGuideCmsData {

    public String yuancaiTipsGuideImg;
    public String yuancaiTipsGuideImgVertical;

    public YuancaiGuideCmsData() {
    }
}

package com.alrivik.feature.video.cloud.playguide;

/**
 * The cloud config of the guides shown while a cloud-drive video starts playing.
 */
public class VelteFenGuideData {

    public VelteFenGuideData() {
    }

    /** One guide: its texts, image or Lottie animation, how long it shows and for which videos. */
    public static class GuideItem {
        public String title;
        public String guideImg;
        /** The text of the guide's entry button. */
        public String entryText;
        /** The url of a Lottie animation shown instead of the image. */
        public String lottie;
        /** 1 when the guide stays until closed by hand. */
        public int manualClose;
        /** How long the guide shows, in ms. */
        public int duration;
        /** The guide shows only for videos longer than this, in ms. */
        public long durationLimit;

        public GuideItem() {
        }
    }
}

package com.alrivik.feature.clouddrive.sniffer;

/** What the sniffer's float page does once its current animation has ended (such as showing the float bar). */
public interface FloatPageData {

    void onAnimationEnd();
}

package com.alrivik.feature.study.result.prerender;

/** Told when the animation that brings a prerendered result page into view has ended. */
public interface CloseAnimationEnd {

    void onAnimationEnd();
}

package com.alrivik.feature.study.main.certificate.crop;

/**
 * Marks the selfie crop window as a page of the crop flow; it asks nothing of the window beyond
 * what the window already is.
 */
public interface AudioBinderInterface {
}

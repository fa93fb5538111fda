package com.alrivik.feature.study.main.standard;

/**
 * A result presenter without a task factory builds each result item itself through this: a new,
 * empty image info that the presenter then fills from the page.
 */
public interface ImageInfoProvider {

    StandardImageInfo createImageInfo();
}

package com.meltabex.homepage.model.navi;

/**
 * Where a home item's resource (its image or lottie) is read from: a file path on the device, or
 * the app's assets.
 */
public enum SourceType {
    PATH,
    ASSET
}

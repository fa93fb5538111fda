package com.alrivik.feature.airship.widget.webview.features;

/**
 * The picture feature of an airship web view (WebFeatureProvider.getPictureFeature). The tree
 * calls none of its members, so it holds nothing yet.
 */
public class PictureFeature {
}

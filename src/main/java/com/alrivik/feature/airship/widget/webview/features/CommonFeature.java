package com.alrivik.feature.airship.widget.webview.features;

/**
 * The common feature of an airship web view (WebFeatureProvider.getCommonFeature). The tree calls
 * none of its members, so it holds nothing yet.
 */
public class CommonFeature {
}

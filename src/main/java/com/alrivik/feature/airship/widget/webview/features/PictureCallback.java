package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipWebCallback;

/**
 * The airship web view's picture-view callback: the object the presenter hands to its web view
 * callback and exposes through getPictureViewCallback(). The picture-view contract asks nothing
 * of it yet.
 */
public class PictureCallback implements AirShipWebCallback.PictureViewCallback {
}

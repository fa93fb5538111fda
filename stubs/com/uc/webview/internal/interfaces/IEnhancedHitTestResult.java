/*
 * Stand-in for the web engine SDK's IEnhancedHitTestResult (com.uc.webview.internal.interfaces),
 * which no public registry serves: a hit test result that also tells about the image and link
 * under the finger.
 */
package com.uc.webview.internal.interfaces;

public interface IEnhancedHitTestResult extends IWebView.IHitTestResult {
    boolean hasImage();

    String getImageUrl();

    String getLinkUrl();

    boolean imageIsLoaded();

    boolean imageIsVisible();

    boolean canEnterPictureMode();
}

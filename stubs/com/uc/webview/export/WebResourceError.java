/*
 * Stand-in for the web engine SDK's WebResourceError (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.WebResourceError: an error code and its description.
 */
package com.uc.webview.export;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}

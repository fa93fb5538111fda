/*
 * Stand-in for the web engine SDK's MediaController (com.uc.webview.export.media), which no public
 * registry serves: the controls the app supplies for a page's video player.
 */
package com.uc.webview.export.media;

public abstract class MediaController {
}

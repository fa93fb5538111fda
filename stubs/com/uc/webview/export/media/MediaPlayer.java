/*
 * Stand-in for the web engine SDK's MediaPlayer (com.uc.webview.export.media), which no public
 * registry serves: a player the app supplies for a page's media element.
 */
package com.uc.webview.export.media;

public abstract class MediaPlayer {
}

/*
 * Stand-in for the web engine SDK's UrlImage (com.uc.webview.export.extension), which no public
 * registry serves: the encoded bytes of the image that stands for a page.
 */
package com.uc.webview.export.extension;

public class UrlImage {
    /** The encoded image. */
    public byte[] data;
}

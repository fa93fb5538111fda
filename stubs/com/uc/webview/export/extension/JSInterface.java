/*
 * Stand-in for the web engine SDK's JSInterface (com.uc.webview.export.extension), which no public
 * registry serves. JSRoute names the frame a JavaScript call came from, so that its answer goes
 * back to the same place.
 */
package com.uc.webview.export.extension;

public class JSInterface {
    public static class JSRoute {
        private final int mFrameId;
        private final String mUrl;

        public JSRoute(int frameId, String url) {
            mFrameId = frameId;
            mUrl = url;
        }

        public int getFrameId() {
            return mFrameId;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}

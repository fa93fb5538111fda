/*
 * Decides web page permission requests for the system web window. Pages whose origin is not on the
 * whitelist are refused outright. A request that includes audio capture waits for the app's
 * runtime record-audio permission, and every other request from a whitelisted origin is granted as
 * asked.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import android.Manifest;

import com.uc.webview.export.PermissionRequest;
import com.uc.webview.export.WebChromeClient;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionRequester;

import appcontext.AppContextHolder;

class SystemWebChromeClient extends WebChromeClient {
    final SystemWebWindow window;

    SystemWebChromeClient(SystemWebWindow window) {
        this.window = window;
    }



    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (request != null) {
            String origin = request.getOrigin() != null ? request.getOrigin().toString() : null;
            // An origin that is missing or empty is refused the same way as one that is off the
            // whitelist.
            if (origin == null || origin.isEmpty() || !WhiteListConfig.WhiteListConfigHolder.instance.isWhiteListed(origin)) {
                request.deny();
                return;
            }
            String[] resources = request.getResources();
            boolean needsAudio = false;
            for (String res : resources) {
                // Only the first audio capture entry starts the prompt, and its answer covers
                // every requested resource, so a video plus audio request is granted whole or
                // denied whole.
                if (res.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    needsAudio = true;
                    PermissionRequester.getInstance().requestPermissions(AppContextHolder.getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            request.grant(resources);
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                            request.deny();
                        }
                    }, "Web_AudioCapture");
                    break;
                }
            }
            // Requests with no audio capture entry are granted at once, without a runtime prompt.
            if (!needsAudio) {
                request.grant(resources);
            }
        }
    }
}

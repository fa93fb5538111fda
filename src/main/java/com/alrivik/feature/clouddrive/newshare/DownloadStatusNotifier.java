/*
 * Runnable that holds a JSON object and, when run, sends it as a string to the Flutter side as the
 * onDownloadTaskStatusChanged event.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.feature.flutter.FlutterViewManager;

import org.json.JSONObject;

public final class DownloadStatusNotifier implements Runnable {
    public final JSONObject json;

    public DownloadStatusNotifier(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    @Override
    public final void run() {
        // The object is turned into a string only when run executes, so changes made to it before
        // then are included.
        JSONObject jSONObject = this.json;
        FlutterViewManager.getInstance().dispatchEventSafely("onDownloadTaskStatusChanged", jSONObject.toString());
    }
}

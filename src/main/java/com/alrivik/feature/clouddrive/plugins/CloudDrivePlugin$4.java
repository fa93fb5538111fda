/*
 * Runnable that answers a Flutter call with a JSON string wrapping the status number.
 */
package com.alrivik.feature.clouddrive.plugins;

import io.flutter.plugin.common.MethodChannel;

class CloudDrivePlugin$4 implements Runnable {
    final MethodChannel.Result result;
    final long status;

    CloudDrivePlugin$4(CloudDrivePlugin cloudDrivePlugin, MethodChannel.Result result, long status) {
        this.result = result;
        this.status = status;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The status goes in as a quoted string, e.g. 7 gives {"result":"7"}.
        String json = "{\"result\":\"" + this.status + "\"}";
        this.result.success(json);
    }
}

/*
 * Runnable that answers a Flutter call with the captured boolean.
 */
package com.alrivik.feature.clouddrive.plugins;

import io.flutter.plugin.common.MethodChannel;

class CloudDrivePlugin$5 implements Runnable {
    final boolean value;
    final MethodChannel.Result result;

    CloudDrivePlugin$5(CloudDrivePlugin cloudDrivePlugin, MethodChannel.Result result, boolean value) {
        this.result = result;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Autoboxed because MethodChannel.Result.success takes an Object.
        Boolean bool = this.value;
        this.result.success(bool);
    }
}

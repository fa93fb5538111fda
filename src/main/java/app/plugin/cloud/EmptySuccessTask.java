/*
 * Runnable that replies success with an empty string; DownloadNameSpaceTask posts it as its
 * acknowledgement.
 */
package app.plugin.cloud;

import io.flutter.plugin.common.MethodChannel;

public final class EmptySuccessTask implements Runnable {
    public final MethodChannel.Result result;
    public EmptySuccessTask(MethodChannel.Result result) {
        this.result = result;
    }


    @Override
    public final void run() {
        result.success("");
    }
}

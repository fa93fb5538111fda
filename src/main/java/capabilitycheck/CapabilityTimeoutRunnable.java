package capabilitycheck;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Answers a getDeviceCapability query with an error when the check has not answered in time.
 */
public final class CapabilityTimeoutRunnable implements Runnable {
    private final AtomicBoolean resultCompleted;
    private final MethodChannel.Result result;

    public CapabilityTimeoutRunnable(AtomicBoolean resultCompleted, MethodChannel.Result result) {
        this.resultCompleted = resultCompleted;
        this.result = result;
    }

    @Override
    public void run() {
        if (resultCompleted.compareAndSet(false, true)) {
            result.error("capabilityTimeout", "Device capability check did not answer in time", null);
        }
    }
}

package capabilitycheck;

import com.alrivik.feature.flutter.plugin.subject.SubjectExportCallHandler;
import com.alrivik.startup.VirtualMachineUserUtil;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A pending getDeviceCapability query: the virtual machine check hands its answer back through
 * SubjectExportCallHandler.deliverDeviceCapability with these parts.
 */
public final class CapabilityCheckCallback implements VirtualMachineUserUtil.DetectCallback {
    public final SubjectExportCallHandler handler;
    /** Set by whichever of the answer and the timeout completes the result first. */
    public final AtomicBoolean busy;
    /** The timeout to cancel once answered. */
    public final Runnable completion;
    public final MethodChannel.Result result;

    public CapabilityCheckCallback(SubjectExportCallHandler handler, AtomicBoolean resultCompleted,
            Runnable timeout, MethodChannel.Result result) {
        this.handler = handler;
        this.busy = resultCompleted;
        this.completion = timeout;
        this.result = result;
    }
}

package com.uc.application.pelvedor.bridge;

/** Calls from a worker's script into the bridge classes of its instance. */
public class NativeInvokeHelper {
    private final String instanceId;

    public NativeInvokeHelper(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** A new handler of the bridge name, or null when the instance has none or it cannot be made. */
    public BridgeHandler createHandler(String name) {
        Class<? extends BridgeHandler> type = BridgeRegistry.getHandlerClass(instanceId, name);
        if (type == null) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

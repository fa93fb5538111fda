package com.uc.application.pelvedor;

/**
 * The "PelveDor" object of a worker's script: the worker's context (app, device and bundle info)
 * and postMessage, which hands the script's messages to the host.
 */
public class PelveDorObject {
    @JSIInterface
    public BaseContext context;

    private final HostListener hostListener;
    private final PLWInstance instance;
    @JSIInterface
    public String instanceId;
    @JSIInterface
    public String bizName;

    public PelveDorObject(HostListener hostListener, PLWInstance instance) {
        this.hostListener = hostListener;
        this.instance = instance;
    }

    /** Takes the ids of the instance, once context is set. */
    public void init() {
        instanceId = instance.getInstanceId();
        bizName = instance.getBizName();
    }

    @JSIInterface
    public void postMessage(String data) {
        if (hostListener != null) {
            hostListener.onMessage(data);
        }
    }
}

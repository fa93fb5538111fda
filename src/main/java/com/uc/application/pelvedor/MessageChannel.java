package com.uc.application.pelvedor;

/** The channel the host posts messages to a worker's script through (PelveDor.onMessage). */
public interface MessageChannel {
    void postMessage(String data);
}

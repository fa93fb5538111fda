/*
 * Bundle of status queries: boolean flags, a long time value and an int code, with setEnabledFlag
 * the only setter.
 */
package app.service.api;

import app.service.ServiceHandle;

public interface SwitchService extends ServiceHandle {
    boolean isEnabledFlag();

    void setEnabledFlag(boolean enabled);

    long getTime();

    boolean isActive();

    boolean isOn();

    boolean isReadyFlag();

    int getCode();

    boolean isValid();

    boolean isSet();

    boolean isDone();
}

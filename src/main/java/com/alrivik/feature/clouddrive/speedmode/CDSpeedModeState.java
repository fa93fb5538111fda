package com.alrivik.feature.clouddrive.speedmode;

/** The state of the speed mode: idle, running, run to its end, or left early. */
public enum CDSpeedModeState {
    IDLE,
    RUNNING,
    COMPLETED,
    EXIT;

    /** Only a running speed mode is active; idle, completed and exited ones are not. */
    public boolean isActive() {
        return this == RUNNING;
    }
}

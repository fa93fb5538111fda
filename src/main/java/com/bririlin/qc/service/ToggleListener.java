/*
 * A callback told the new on/off state of a toggle.
 */
package com.bririlin.qc.service;

public interface ToggleListener {
    public abstract void onStateChanged(boolean enabled);
}

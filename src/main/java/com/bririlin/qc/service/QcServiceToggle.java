/*
 * Contract with a single method that switches a service on or off.
 */
package com.bririlin.qc.service;

public interface QcServiceToggle {
    void setEnabled(boolean enabled);
}

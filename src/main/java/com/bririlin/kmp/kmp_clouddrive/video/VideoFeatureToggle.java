/*
 * A single on/off switch that VideoFeatureGate looks up through ServiceLocator.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

public interface VideoFeatureToggle {
    boolean isEnabled();
}

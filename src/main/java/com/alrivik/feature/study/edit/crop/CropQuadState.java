/*
 * Holds a crop's enabled flag and its corners as a flat list of floats, and compares two states
 * corner by corner within a small tolerance.
 */
package com.alrivik.feature.study.edit.crop;

import java.util.List;

public class CropQuadState {
    private boolean enabled;
    private List<Float> corners;

    /** 判断两组四角是否一致 */
    public boolean sameCorners(CropQuadState other) {
        if (other == null) return false;
        // Either side without exactly eight values counts as different, and so does a null list.
        if (other.getCorners() == null || other.getCorners().size() != 8) return false;
        if (corners == null || corners.size() != 8) return false;
        // 允许轻微误差
        for (int i = 0; i < corners.size(); i++) {
            // Each of the eight values may differ by up to 0.01, so 0.100 and 0.105 match. The
            // enabled flag is not compared.
            if (Math.abs(corners.get(i) - other.corners.get(i)) > 0.01f) {
                return false;
            }
        }
        return true;
    }

    public List<Float> getCorners() {
        return corners;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCorners(List<Float> corners) {
        this.corners = corners;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

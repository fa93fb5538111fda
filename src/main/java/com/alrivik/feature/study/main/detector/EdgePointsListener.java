package com.alrivik.feature.study.main.detector;

import java.util.List;

/**
 * Receives the edge points a realtime detector found in a preview frame, as a flat list of
 * coordinates (x0, y0, x1, y1, ...); null when the frame carried none.
 */
public interface EdgePointsListener {

    void onEdgePointsDetected(List<Double> points);
}

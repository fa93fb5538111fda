/*
 * Turns a snap_line answer into a CropQuadState for a caller waiting on the latch: it stores the
 * state in the shared one-slot results array and then counts the latch down. An error only
 * releases the latch, so the waiter reads null. Both methods hand the call to $surgeonFlag when it
 * supports their key.
 */
package com.alrivik.feature.study.edit.crop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SnapResultCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;

    SnapResultCallback(long start, CropQuadState[] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    final CropQuadState[] results;
    final CountDownLatch latch;

    @Override
    public void onResult(String taskId, Map<String, Object> resultMap, Map<String, String> wamaResultMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, taskId, resultMap, wamaResultMap});
        } else {
            long end = System.currentTimeMillis();
            // A null or empty map neither sets a result nor counts down, so the waiter runs to its
            // own timeout.
            if (resultMap != null && resultMap.size() > 0) {
                for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                    Objects.toString(entry.getKey());
                    Objects.toString(entry.getValue());
                }
                // snapped must be an Integer in the map; 1 enables the state, and any other value
                // disables it.
                int snapped = (int) resultMap.get("snapped");
                CropQuadState state = new CropQuadState();
                state.setEnabled(snapped == 1);
                ArrayList<ArrayList<Double>> result = (ArrayList<ArrayList<Double>>) resultMap.get("crop_quad");
                ArrayList<Float> corners = new ArrayList<>();
                // Only a quad of exactly four points is copied, and only points with two values;
                // [[0.1,0.2],[0.9,0.2],[0.9,0.8],[0.1,0.8]] becomes eight floats in the same
                // order, and any other shape gives a shorter or empty corner list.
                if (result != null && result.size() == 4) {
                    for (ArrayList<Double> point : result) {
                        if (point.size() == 2) {
                            corners.add((float) point.get(0).doubleValue());
                            corners.add((float) point.get(1).doubleValue());
                        }
                    }
                }
                state.setCorners(corners);

                // The state is written before countDown, so the waiter sees it as soon as the
                // latch opens.
                results[0] = state;
                latch.countDown();
            }
        }
    }

    @Override
    public void onError(String taskId, int errorCode, String errorMessage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, taskId, errorCode, errorMessage});
        } else {
            latch.countDown();
        }
    }
}

/*
 * Judges detected quads for the filter: fewer than four points is invalid, and two quads match
 * when none of the first four corners moved more than 0.1.
 */
package com.alrivik.feature.study.main.detector;

import vision.AppendFirstImportJob;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QuadPointsMatcher implements AppendFirstImportJob.ErrorHandler<PointF[]> {
    @Override
    public boolean isInvalid(@Nullable PointF[] data) {
        return data == null || data.length < 4;
    }

    @Override
    public boolean isSimilar(@NonNull PointF[] p1, @NonNull PointF[] p2) {

        for (int i = 0; i < 4; i++) {
            float dX = p2[i].x - p1[i].x;
            float dY = p2[i].y - p1[i].y;
            // Squared distance against 0.01: a move of (0.06, 0.08) gives exactly 0.01 and still
            // matches.
            if (dX * dX + dY * dY > 0.01f) {
                return false;
            }
        }
        return true;
    }
}

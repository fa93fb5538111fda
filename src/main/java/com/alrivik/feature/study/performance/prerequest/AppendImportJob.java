package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import detection.ErrorHandler;

/**
 * Decides whether the pre-detection of a frame can serve the answer request of the final picture:
 * when the requested area overlaps the detected one enough, or else when the final picture looks
 * like the detected frame. distance[0] gets the overlap (intersection over union, 0..1) and
 * distance[1] the mean pixel difference of the two pictures (0..1).
 */
public class AppendImportJob {

    /** Least intersection over union of the two areas that counts as the same question. */
    private static final double MIN_OVERLAP = 0.5;
    /** Largest mean difference of the downscaled grey pictures that counts as the same frame. */
    private static final double MAX_DIFFERENCE = 0.1;
    private static final int SAMPLE_SIZE = 16;

    public boolean overlaps(ErrorHandler.ActivityItemCreator item, TopicPrefetchManager.DetectRect detectRect, double[] distance) {
        RectF requested = item == null ? null : item.getNormalizedRect();
        if (requested == null || detectRect == null || !detectRect.success) {
            return false;
        }
        RectF detected = detectRect.detectRect_normalize;
        RectF intersection = new RectF();
        double overlap = 0;
        if (intersection.setIntersect(requested, detected)) {
            double inter = intersection.width() * intersection.height();
            double union = requested.width() * requested.height() + detected.width() * detected.height() - inter;
            overlap = union > 0 ? inter / union : 0;
        }
        distance[0] = overlap;
        return overlap >= MIN_OVERLAP;
    }

    public boolean matches(double[] distance, Bitmap input, Bitmap detected) {
        if (input == null || detected == null || input.isRecycled() || detected.isRecycled()) {
            return false;
        }
        Bitmap a = Bitmap.createScaledBitmap(input, SAMPLE_SIZE, SAMPLE_SIZE, true);
        Bitmap b = Bitmap.createScaledBitmap(detected, SAMPLE_SIZE, SAMPLE_SIZE, true);
        double sum = 0;
        for (int y = 0; y < SAMPLE_SIZE; y++) {
            for (int x = 0; x < SAMPLE_SIZE; x++) {
                sum += Math.abs(grey(a.getPixel(x, y)) - grey(b.getPixel(x, y)));
            }
        }
        double difference = sum / (SAMPLE_SIZE * SAMPLE_SIZE * 255.0);
        distance[1] = difference;
        return difference <= MAX_DIFFERENCE;
    }

    private static double grey(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
    }
}

/*
 * Stand-in for the on-device neural-network kit's face detection result, which no public registry
 * serves.
 */
package com.taobao.android.alinnkit.entity;

import android.graphics.RectF;

public class FaceDetectionReport {
    public RectF rect = new RectF();
    /** Flat x,y pairs of the face key points. */
    public float[] keyPoints = new float[0];
    public float[] visibilities = new float[0];
    public int faceID;
    public float score;
    public float pitch;
    public float yaw;
}

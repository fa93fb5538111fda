/*
 * Callback that receives a crop outcome: the crop flag, points, rotation, borders and the crop
 * context.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropResultCallback2 {
    public void onResult(boolean crop, float[] points, int rotate, float[] borders, CropContext context);
}

/*
 * Supplies the correction step of a reload chain with a detection result and a bitmap, and ignores
 * the node's own input. Without a detection result, it rotates the bitmap itself and wraps the
 * given points as a four-point result. With a result, the bitmap passes through unrotated and the
 * next node is given the angle instead.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

import imaging.BitmapEffects;
import app.scan.model.BitmapHolder;
import edit.smartdet.SmartDetResult;

public final class DetectBitmapFunction implements ProcessChain.NodeResultCallback {
    public final SmartDetResult detection;
    public final int rotation;
    public final Bitmap bitmap;
    /**
     * Corner coordinates, read only when detection is null.
     */
    public final float[] points;

    public DetectBitmapFunction(SmartDetResult detection, int rotation, Bitmap bitmap, float[] points) {
        this.detection = detection;
        this.rotation = rotation;
        this.bitmap = bitmap;
        this.points = points;
    }

    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object input) {
        SmartDetResult result = this.detection;
        int rotation = this.rotation;
        Bitmap bitmap = this.bitmap;
        //没有识边结果时先旋转图片
        if (result == null || rotation == 0) {
            // A non-null result with a nonzero angle skips this step, because the correction node
            // applies that angle.
            bitmap = BitmapEffects.rotate(bitmap, rotation);
        }
        if (result == null) {
            //按方向使用4点数据
            result = new SmartDetResult(SmartDetMode.FOUR_POINTS, points);
        }
        return new Pair<>(result, new BitmapHolder(bitmap));
    }
}

/*
 * Scores how well a quadrilateral given as eight floats x0,y0 to x3,y3 overlaps a rectangle;
 * Float.MAX_VALUE marks a certain hit.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Locale;

import util.ScreenUtil;

/**
 * 签名框触点计算逻辑
 */
public class SignViewHitCalculator {

    /**
     * 该方法只适用于仿射变换的情况（平行四边形）
     */
    float computeHitScore(@NonNull RectF rect, @NonNull float[] points) {
        if (points.length < 8) {
            return 0;
        }
        String.format(Locale.CHINA, "check sign view %s points (%.3f,%.3f)->(%.3f,%.3f)->(%.3f,%.3f)->(%.3f,%.3f)",
                rect, points[0], points[1], points[2], points[3], points[4], points[5], points[6], points[7]);
        // Points 0 and 2 are opposite corners, and a parallelogram's diagonals bisect each other,
        // so their midpoint is the centre.
        float cx = (points[0] + points[4]) / 2;
        float cy = (points[1] + points[5]) / 2;
        if (rect.contains(cx, cy)) {//如果中心点在矩形内，那么认为命中成功
            return Float.MAX_VALUE;
        } else {//检查四个端点有几个点在矩形内，命中3点及以上直接认为命中成功，命中1或2点按中心点到矩形边的距离计分
            int hitCount = 0;
            for (int i = 0; i < points.length; i += 2) {
                if (rect.contains(points[i], points[i + 1])) hitCount++;
            }
            if (hitCount == 0) return 0;
            else if (hitCount >= 3) return Float.MAX_VALUE;
            else {
                float disX = Math.min(Math.abs(cx - rect.left), Math.abs(cx - rect.right));
                float disY = Math.min(Math.abs(cy - rect.top), Math.abs(cy - rect.bottom));
                float dis = Math.min(disX, disY);
                // Partial hits score hitCount plus a bonus in [0,1]: with 2 corners inside, the
                // centre 540 px from its nearest edge and a 1080 px larger screen side, the score
                // is 2 + 0.5 = 2.5.
                return hitCount + Math.min(1, Math.max(0, 1 - dis / Math.max(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())));
            }
        }
    }
}

/*
 * Derives focal lengths in pixels for a frame of the target view size, reading the capture result
 * when given and otherwise static camera characteristics. Each step returns null once an input is
 * missing, non-finite or non-positive.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureResult

class FocalLengthCalculator(
    private val characteristics: CameraCharacteristics,
    private val viewWidth: Int,
    private val viewHeight: Int,
) {
    /**
     * 计算缩放到目标尺寸后的像素焦距。
     * 优先使用内参矩阵直接读取 fx/fy；仅在不可用时回退到焦距与物理像元尺寸换算。
     */
    fun computeFocalLength(result: CaptureResult?): Pair<Float, Float>? {
        // Per-frame calibration wins over the static one; its first two entries are read as fx and
        // fy.
        val rawFocal = result?.get(CaptureResult.LENS_INTRINSIC_CALIBRATION)
            ?: characteristics.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION)
        var fx: Float
        var fy: Float
        if (rawFocal != null && rawFocal.size >= 2
            && !rawFocal[0].isInfinite() && !rawFocal[0].isNaN()
            && !rawFocal[1].isInfinite() && !rawFocal[1].isNaN()
            && rawFocal[0] > 0f && rawFocal[1] > 0f
        ) {
            fx = rawFocal[0]; fy = rawFocal[1]
        } else {
            // The fallback needs a focal length in millimetres plus the sensor's physical and
            // pixel sizes; missing any of them yields null.
            val rawFl = result?.get(CaptureResult.LENS_FOCAL_LENGTH)
                ?: characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.firstOrNull()
                ?: return null
            val sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
                ?: return null
            val pixelArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE)
                ?: return null
            // 除法前校验焦距与传感器尺寸均有限且为正
            if (rawFl.isInfinite() || rawFl.isNaN() || rawFl <= 0f
                || sensorSize.width.isInfinite() || sensorSize.width.isNaN()
                || sensorSize.height.isInfinite() || sensorSize.height.isNaN()
                || sensorSize.width <= 0f || sensorSize.height <= 0f
                || pixelArray.width <= 0 || pixelArray.height <= 0
            ) {
                return null
            }
            // 像素焦距 = 像素数 × 焦距 mm / 传感器物理尺寸 mm
            fx = pixelArray.width.toFloat() * rawFl / sensorSize.width
            fy = pixelArray.height.toFloat() * rawFl / sensorSize.height
        }
        val frameCropRegion = result?.get(CaptureResult.SCALER_CROP_REGION)
            ?: characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            ?: return null
        // An empty region would divide by zero below.
        if (frameCropRegion.isEmpty) return null
        // 按裁剪区域到目标尺寸的缩放比（取较大者）换算
        val s = maxOf(viewWidth.toFloat() / frameCropRegion.width().toFloat(),
            viewHeight.toFloat() / frameCropRegion.height().toFloat())
        // The larger ratio scales the crop to cover the view: a 4000 × 3000 crop shown at 480 ×
        // 640 gives s = max(0.12, 0.213) ≈ 0.213, so fx 2500 becomes about 533.
        val viewFocalX = fx * s
        val viewFocalY = fy * s
        if (viewFocalX.isInfinite() || viewFocalX.isNaN()) return null
        if (viewFocalY.isInfinite() || viewFocalY.isNaN()) return null
        // A zero view size makes s zero and ends here.
        if (viewFocalX <= 0f || viewFocalY <= 0f) return null
        return viewFocalX to viewFocalY
    }
}

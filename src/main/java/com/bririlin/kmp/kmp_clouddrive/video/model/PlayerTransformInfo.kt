/*
 * Holds the gesture transform of the picture: scale, rotation, offset and pivot. The integer
 * constructor converts values as they are, so mScale 2 becomes resizeRatio 2.0, and it leaves the
 * pivot at 0, 0.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 画面的手势变换：缩放倍率、旋转角度、平移偏移，以及旋转中心（centerX / centerY）。
 */
data class PlayerTransformInfo(
    val resizeRatio: Float = 1f,
    val rotateDegree: Int = 0,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val centerX: Float = 0f,
    val centerY: Float = 0f,
) {
    /** 以整型平移、缩放、旋转描述的写法；screenRadio 不参与变换 */
    constructor(mTransX: Int, mTransY: Int, mScale: Int, mRotate: Int, screenRadio: Int) : this(
        resizeRatio = mScale.toFloat(),
        rotateDegree = mRotate,
        offsetX = mTransX.toFloat(),
        offsetY = mTransY.toFloat(),
    )

    /** 缩放倍率 */
    val scale: Float get() = resizeRatio
}

/** 未做任何变换的画面 */
val defaultPlayerTransformInfo: PlayerTransformInfo = PlayerTransformInfo()

/**
 * Renamed for Java, because the default property's getter already has the JVM name
 * getDefaultPlayerTransformInfo.
 */
@JvmName("obtainDefaultPlayerTransformInfo")
fun getDefaultPlayerTransformInfo(): PlayerTransformInfo = defaultPlayerTransformInfo

package com.bririlin.kmp.kmp_clouddrive.video.model

// 定义护眼传感器状态密封类
sealed class EyeCareSensorStatus {

    // 传感器处于激活状态，密封类的一部分
    data object Active : EyeCareSensorStatus()

    // 传感器处于非激活状态，密封类的一部分
    data object Inactive : EyeCareSensorStatus()

    // 当前设备不支持护眼传感器功能，密封类的一部分
    data object Unsupported : EyeCareSensorStatus()
}

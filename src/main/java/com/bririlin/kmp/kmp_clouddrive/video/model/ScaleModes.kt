@file:JvmName("ScaleModes")

package com.bririlin.kmp.kmp_clouddrive.video.model

/** 双击切换画面比例：裁剪铺满与自适应之间切换 */
fun VideoScaleMode.getNextScaleMode(): VideoScaleMode =
    if (this == VideoScaleMode.FIT_WITH_CROPPING) VideoScaleMode.FIT else VideoScaleMode.FIT_WITH_CROPPING

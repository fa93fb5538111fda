/*
 * Series page layout, where UNDECIDED stands for no direction chosen yet.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 剧集页布局：未确定、横向、纵向 */
enum class SeriesLayoutMode {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL
}

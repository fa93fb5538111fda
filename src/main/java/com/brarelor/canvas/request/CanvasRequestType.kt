/*
 * Lists the kinds of canvas request, each with an integer code. fromValue maps a code back to its
 * constant and uses Null for any code that matches none.
 */
package com.brarelor.canvas.request

enum class CanvasRequestType(val value: Int) {
    // 未知
    Null(-1),

    // 扩图
    ExpandRequest(0),

    // 高清
    ResolutionRequest(1),

    // 抠图
    SegmentRequest(2),

    // 主体检测
    MainDetectRequest(3),

    MattingRequest(4),

    // 消除
    EliminateRequest(5),

    // 去水印
    WaterMaskRequest(6),

    // 第一次抠图
    FirstSegmentRequest(7),

    // 轮廓分割
    ContourSegmentationRequest(8),

    // 重绘
    RedrawRequest(9),

    // 调整分辨率
    ResizeRequest(10),

    // 手涂
    HandWritingRequest(11),

    // 获取标签
    FetchTag(12);

    companion object {
        /**
         * This is a linear scan over all constants; for example 8 gives ContourSegmentationRequest
         * and 42 gives Null.
         */
        fun fromValue(value: Int): CanvasRequestType {
            for (type in CanvasRequestType.values()) {
                if (type.value == value) {
                    return type
                }
            }
            return Null
        }
    }
}

package com.brarelor.canvas

/**
 * Which mask the canvas is showing: none, the segmentation mask, the smart main-body mask (kept
 * in the segment slot), the dot-line mask, or the watermark mask (kept in the dot-line slot).
 */
enum class AICanvasMaskOption {
    None,
    SegmentMask,
    SmartMainBodyMask,
    DotLineMask,
    WaterMask,
}

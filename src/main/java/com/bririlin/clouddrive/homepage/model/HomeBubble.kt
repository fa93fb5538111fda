/*
 * Holds one bubble's id, text, priority and display time, turning a null duration into 3000 ms.
 */
package com.bririlin.clouddrive.homepage.model

class HomeBubble(
    id1: String,
    content1: String,
    /** 优先级 */
    val priority: Int,
    durationMs: Long?
) {
    /** 气泡标识 */
    val id: String = id1

    /** 气泡显示文字 */
    val content: String = content1

    /** 气泡展示时长，为空时取 3000 */
    val durationMs: Long = durationMs ?: 3000L
}

package com.alrivik.feature.study.result.study.framework.draglayout

/** Told where the dragged result panel is: whether it is open and its top margin in pixels. */
interface StudyDragLayoutListener {
    fun onDragOffsetChanged(open: Boolean, topMargin: Int)
}

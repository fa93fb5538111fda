package com.alrivik.chat_native.slide.session

import util.comparison.ComparisonUtil

/**
 * Orders sessions by update time, most recent first.
 */
class SessionTimeComparator : Comparator<ChatSessionInfo> {
    override fun compare(element: ChatSessionInfo, other: ChatSessionInfo): Int {
        // The arguments are swapped (other before element) so that the order is descending.
        return ComparisonUtil.compareNullable(other.updateTime, element.updateTime)
    }
}

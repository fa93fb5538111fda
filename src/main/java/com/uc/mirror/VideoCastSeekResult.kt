package com.uc.mirror

/** How a seek on the cast device ended; code is the value the seek stats carry. */
enum class VideoCastSeekResult(val code: Int) {
    SEEK_RESULT_SUCCESS(0),
    SEEK_RESULT_FAIL(1),
    SEEK_RESULT_TIMEOUT(2),
    SEEK_RESULT_CANCEL(3)
}

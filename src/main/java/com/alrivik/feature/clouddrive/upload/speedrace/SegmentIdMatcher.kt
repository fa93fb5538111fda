/*
 * Predicate that matches an UploadSegment whose segmentId equals the id given at construction.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import functional.Callback2

class SegmentIdMatcher(private val segmentId: String) : Callback2<UploadSegment, Boolean> {
    override fun invoke(item: UploadSegment): Boolean {
        return item.segmentId == segmentId
    }
}

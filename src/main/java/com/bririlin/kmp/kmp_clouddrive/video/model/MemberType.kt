/*
 * Holds NORMAL as a string constant, so callers compare member types without repeating the
 * literal.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 用户会员类型 */
object MemberType {
    const val NORMAL = "NORMAL"
}

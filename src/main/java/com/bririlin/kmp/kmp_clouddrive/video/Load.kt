/*
 * Tells a paged load whether to fetch items before or after those loaded.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 分页加载方向：向前或向后 */
enum class Load {
    LOAD_BEFORE,
    LOAD_AFTER
}

/*
 * The contract for any item the subtitle list can show by its display name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 可在字幕列表中展示的条目，displayName 为列表上显示的名称 */
interface SubtitleDisplayable {
    val displayName: String
}

/*
 * Holds what one continue-watching card needs: file and series identity, playback position,
 * display text, cover and an optional file model.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * The preloader reads mediaType, fid and riskType to decide whether this item may be preloaded.
 */
internal data class HomeVideoContinueWatchingItem(
    val fid: String,
    val pdirFid: String,
    val seriesId: String,
    val seriesInfo: Map<String, String>,
    val type: String,
    val fileName: String,
    val playProgress: Long,
    val duration: Long,
    val title: String,
    val subtitle: String,
    val button: String,
    val coverUrl: String,
    val eventExtra: String,
    val riskType: Int,
    val openFileModel: FileModel?,
    val mediaType: String,
)

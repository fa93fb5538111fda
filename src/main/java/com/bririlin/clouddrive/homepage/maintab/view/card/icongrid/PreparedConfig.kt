/*
 * Holds a grid icon config ready for use, with its CMS ids, generation keys and directory, pack
 * download details, expected files and icon items.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import java.io.File

internal data class PreparedConfig(
    val dataId: String,
    val mid: String,
    val stateGenerationKey: String,
    val generationKey: String,
    val generationDir: File,
    val imagePackUrl: String,
    val checkSum: String,
    val sdkExtractedPath: String?,
    val expectedFiles: Map<String, String>,
    val items: List<HomeGridIcon>,
)

/*
 * Immutable bundle of a data source, playback speed, volume and bType.
 */
package jalnotec

import audiosource.DataSource2

data class JalnoTecCreateOption(
    val dataSource: DataSource2,
    val playbackSpeed: Float,
    val volume: Float,
    val bType: String)

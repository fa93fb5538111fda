/*
 * Page event of kind 1 and priority 0 that carries a required url.
 */
package app.lanbetra

data class VideoViewInitEvent(override val url: String) : PageEvent(
    "VideoViewInit",
    1,
    0
)

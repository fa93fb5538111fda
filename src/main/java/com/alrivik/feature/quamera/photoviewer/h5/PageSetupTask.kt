/*
 * Prepares the viewer's current page: it takes the photo data and view container at currentIndex
 * and, when both exist, installs exit, loading and alpha callbacks before handing the data to the
 * container.
 */
package com.alrivik.feature.quamera.photoviewer.h5

class PageSetupTask(
    private val viewer: CommonPhotoViewer
) : () -> Unit {
    override fun invoke() {
        try {
            // getOrNull turns an out-of-range index, e.g. currentIndex 5 with 3 entries, into
            // skipped setup instead of an exception.
            val imageSource = viewer.photoDataList.getOrNull(viewer.currentIndex)

            imageSource?.let { source ->
                viewer.getPhotoViewContainers().getOrNull(viewer.currentIndex)?.commonPhotoCallback =
                    CommonPhotoCallback(
                        onExit = { CommonPhotoViewerHideAction(viewer).invoke() },
                        imageLoader = viewer.getPhotoAction(),
                        onIntAlphaChange = { alpha -> PhotoViewerAlphaUpdater(viewer).invoke(alpha) }
                    )
                viewer.getPhotoViewContainers().getOrNull(viewer.currentIndex)?.setPhotoData(
                    viewer.viewParams, viewer.extraData, source, false
                )
            }
        } catch (e: Exception) {
            // Failures while setting up the selected page are ignored
        }
    }
}

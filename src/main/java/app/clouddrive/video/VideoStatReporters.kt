/*
 * Fetches the VideoStatReporter registered in ServiceLocator.
 */
package app.clouddrive.video

import locator.ServiceLocator

fun getReporter(): VideoStatReporter {
    // The !! throws if no reporter is registered.
    return ServiceLocator.get(VideoStatReporter::class.java)!!
}

/*
 * Builds a BookShelfFeedLoadCallback whose createId gives a fresh random identifier on each call.
 */
package app.bridge4

import java.util.UUID

public object IdGeneratorLocator {

    public fun createIdGenerator(): BookShelfFeedLoadCallback {
        return object : BookShelfFeedLoadCallback {

            // Random UUID without dashes
            override fun createId(): String {
                // Removing the four dashes leaves 32 hex characters.
                return UUID.randomUUID().toString().replace("-", "")
            }
        }
    }

}

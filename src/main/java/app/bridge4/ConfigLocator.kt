/*
 * Fetches the BookCaptureProcessor registered in ServiceLocator; the !! throws when none is
 * registered.
 */
package app.bridge4

import locator.ServiceLocator

public object ConfigLocator {

  public fun locate(): BookCaptureProcessor {
    return ServiceLocator.get(BookCaptureProcessor::class.java)!!
  }
}

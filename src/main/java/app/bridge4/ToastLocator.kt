/*
 * Fetches the BackupSubCardListener registered in ServiceLocator; the !! throws when none is
 * registered.
 */
package app.bridge4

import locator.ServiceLocator

public object ToastLocator {

  public fun locate(): BackupSubCardListener {
    return ServiceLocator.get(BackupSubCardListener::class.java)!!
  }
}

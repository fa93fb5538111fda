package app.bridge4

import service.locator.ServiceLocator

public object ToastLocator {

  public fun locate(): BackupSubCardListener {
    // The !! throws NullPointerException if get returns null.
    return ServiceLocator.get(BackupSubCardListener::class.java)!!
  }
}

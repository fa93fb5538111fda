/*
 * Fetches the AppConfig registered in ServiceLocator; the !! throws when none is registered.
 */
package app.bridge4

import locator.ServiceLocator

public object AppConfigLocator {

  public fun locate(): AppConfig {
    return ServiceLocator.get(AppConfig::class.java)!!
  }
}

/*
 * Looks up the registered AiModelConfigManager in the ServiceLocator; if none is registered, the
 * !! throws a NullPointerException.
 */
package app.bridge4

import locator.ServiceLocator

public object BaseMetaCache {

  public fun locate(): AiModelConfigManager {
    return ServiceLocator.get(AiModelConfigManager::class.java)!!
  }
}

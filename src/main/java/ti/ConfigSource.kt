package ti

import storage.CacheStorageType

/**
 * Where the app's local config values are read from: the plain settings values, kept in
 * [CacheStorageType.DEFAULT] (see [ConfigFacade]).
 */
object ConfigSource {
    fun current(): CacheStorageType = CacheStorageType.DEFAULT
}

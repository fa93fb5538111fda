/*
 * Looks up the registered StringSetting and throws if none is registered.
 */
package proxy

import registry.ModuleRegistry

object StringSettingFactory {
    fun get(): StringSetting = ModuleRegistry.find(StringSetting::class.java)!!
}

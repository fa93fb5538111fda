/*
 * Exposes the registered StringSetting's value and whether it equals SettingDefaults.VALUE.
 */
package proxy

object StringSettingProxy : StringSetting {
    private val delegate = StringSettingFactory.get()

    override val value: String
        get() = delegate.value

    val isDefault: Boolean
        get() = value == SettingDefaults.VALUE
}

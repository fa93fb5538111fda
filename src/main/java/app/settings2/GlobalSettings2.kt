/*
 * Settings store whose preference file name is the hash of a fixed global string.
 */
package app.settings2

import hashutil.Md5Utils

class GlobalSettings2 : SettingsStore("global") {
    override fun createPrefsName(): String {
        return Md5Utils.md5("live_chat_settings_global");
    }
}

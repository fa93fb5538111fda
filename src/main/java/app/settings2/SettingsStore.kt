/*
 * Base for a key-value store bound to one preference file whose name each subclass supplies. Reads
 * go through KeyValueStore or directly through SharedPreferencesUtils, and writes go through
 * KeyValueStore. Every call fetches the app context again, and only the file name is cached.
 * getAny chooses a typed reader from the runtime type of the default, and put chooses a typed
 * writer from the runtime type of the value.
 */
package app.settings2

import appcontext.AppContextHolder
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import fv2.KeyValueStore

/**
 * must create through [SettingsManager], please not use it directly unless you know what you want to do.
 */
abstract class SettingsStore(configId: String) {
    /**
     * lazy load
     */
    private val prefsName: String by lazy {
        // This call is deferred so the abstract method runs after subclass construction;
        // AgentSettings reads its own agentId here, and that field is not yet set while this base
        // class initializes.
        createPrefsName()
    }

    protected abstract fun createPrefsName(): String

    open val all: Map<String, Any?>
        /**
         * get all configs
         */
        get() {
            // Each access returns a fresh snapshot; a null preference object, or any Throwable
            // while opening or reading, gives an empty map instead.
            val context = AppContextHolder.getContext()
            val name = prefsName
            var ret: Map<String, Any?> = HashMap<String, Any?>()
            try {
                val sp = SharedPreferencesUtils.getSharedPreferences(
                    context,
                    name
                )
                if (sp != null) {
                    ret = sp.getAll()
                }
            } catch (e: Throwable) {
            }
            return ret
        }

    /**
     * non synchronized
     */
    open fun getString(key: String, defValue: String?): String? {
        return KeyValueStore.getString(
            AppContextHolder.getContext(),
            prefsName, key, defValue
        )
    }

    /**
     * Reads [key] as the type of [defValue]; returns [defValue] when the key is missing
     * or the stored value has another type.
     */
    open fun getAny(key: String, defValue: Any?): Any? {
        val context = AppContextHolder.getContext()
        val name = prefsName
        // Presence is checked first, so a missing key or a failure to open the file returns
        // defValue without calling any typed reader.
        val contains = try {
            val sp = SharedPreferencesUtils.getSharedPreferences(context, name)
            sp != null && sp.contains(key)
        } catch (e: Throwable) {
            false
        }
        if (!contains) {
            return defValue
        }
        try {
            return when (defValue) {
                // A null default has no type to match, so the value is read as a String with a
                // null fallback.
                null -> {
                    getString(key, null)
                }
                is String -> {
                    getString(key, defValue)
                }
                is Int -> {
                    KeyValueStore.getInt(
                        AppContextHolder.getContext(),
                        prefsName, key, defValue
                    )
                }
                is Long -> {
                    KeyValueStore.getLong(
                        AppContextHolder.getContext(),
                        prefsName, key, defValue
                    )
                }
                is Float -> {
                    // Floats are read through SharedPreferences directly; a null preference object
                    // or any Throwable leaves the default in place.
                    var value: Float = defValue
                    val floatContext = AppContextHolder.getContext()
                    val floatName = prefsName
                    try {
                        val sp = SharedPreferencesUtils.getSharedPreferences(floatContext, floatName)
                        if (sp != null) {
                            value = sp.getFloat(key, value)
                        }
                    } catch (e: Throwable) {
                    }
                    value
                }
                is Boolean -> {
                    KeyValueStore.getBoolean(
                        AppContextHolder.getContext(),
                        prefsName, key, defValue
                    )
                }
                else -> {
                    // Any other default type, such as Double, reads the string form and falls back
                    // to defValue only when that string is null, so the result is a String rather
                    // than the default's type.
                    getString(key, null) ?: defValue
                }
            }
        } catch (e: ClassCastException) {
        }

        // This line is reached only after a typed reader throws ClassCastException; other
        // exceptions from KeyValueStore reach the caller.
        return defValue
    }

    /**
     * non synchronized
     */
    open fun putString(key: String, value: String?) {
        KeyValueStore.putString(
            AppContextHolder.getContext(),
            prefsName, key, value
        )
    }

    open fun put(key: String, value: Any?) {
        // Any other type, such as a Double 1.5, is stored as the String "1.5", and a null value is
        // passed unchanged to putString.
        when (value) {
            is String -> {
                putString(key, value)
            }

            is Int -> {
                KeyValueStore.putInt(
                    AppContextHolder.getContext(),
                    prefsName, key, value
                );
            }
            is Boolean -> {
                KeyValueStore.putBoolean(
                    AppContextHolder.getContext(),
                    prefsName, key, value
                );
            }
            is Float -> {
                KeyValueStore.putFloat(
                    AppContextHolder.getContext(),
                    prefsName, key, value
                );
            }
            is Long -> {
                KeyValueStore.putLong(AppContextHolder.getContext(), prefsName, key, value);
            }

            else -> {
                putString(key, value?.toString())
            }
        }
    }
}

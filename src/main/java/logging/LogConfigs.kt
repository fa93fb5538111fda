package logging

import android.util.Log

/** The log configuration: the lowest priority that is written. */
class LogConfigs private constructor() {

    /** One configuration; lines below [minPriority] are dropped. */
    class Config(@JvmField val minPriority: Int)

    object Factory {
        @Volatile
        private var current: Config = Config(Log.VERBOSE)

        /** A new configuration that writes every level. */
        @JvmStatic
        fun create(): Config = Config(Log.VERBOSE)

        /** Makes the configuration the one the loggers follow. */
        @JvmStatic
        fun setDefault(config: Config?) {
            if (config != null) current = config
        }

        @JvmStatic
        fun getDefault(): Config = current
    }
}

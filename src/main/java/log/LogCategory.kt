package log

/** The feature a log line belongs to; its name prefixes the line's tag. */
enum class LogCategory {
    CLOUD_DRIVE
}

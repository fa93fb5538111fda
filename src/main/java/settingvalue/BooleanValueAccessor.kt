package settingvalue

/** Reads and writes a typed boolean setting behind a developer settings switch. */
interface BooleanValueAccessor {
    fun getValue(): Boolean

    fun setValue(value: Boolean)
}

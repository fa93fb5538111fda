package cleanitem;

/**
 * Reads a value of a cleaner item's row as the type the reader wants.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    /**
     * The value as a T, or null when it is null or of another type.
     */
    public static <T> T convert(Object value, Class<T> clazz) {
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}

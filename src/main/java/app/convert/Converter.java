package app.convert;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for converters that map an input object to an output object.
 */
public abstract class Converter {

    /**
     * Converts the input object.
     *
     * @param input the object to be converted, may be null
     * @return the converted object, may be null
     */
    @Nullable
    public abstract Object convert(@Nullable Object input);
}

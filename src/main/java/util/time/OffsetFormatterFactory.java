/*
 * Each invoke builds a new formatter that formats and parses zone offsets as offset IDs, matching
 * letters case-insensitively. It serves as the initializer passed to Kotlin's lazy.
 */
package util.time;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;

import kotlin.jvm.functions.Function0;

/**
 * Creates a case-insensitive offset-id formatter.
 *
 * @see DateTimeFormatterBuilder#appendOffsetId()
 */
public
final class OffsetFormatterFactory implements Function0<DateTimeFormatter> {

    @Override
    public final DateTimeFormatter invoke() {
        // Case-insensitive parsing lets a lowercase "z" be read the same as "Z" for the zero
        // offset.
        return new DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .appendOffsetId()
                .toFormatter();
    }
}

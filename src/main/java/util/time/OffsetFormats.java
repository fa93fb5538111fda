/*
 * Provides three zone-offset formatters and a parser. Each formatter is created by its factory
 * through Kotlin's lazy only when its getter is first called, and that instance is reused after.
 * parseOffset reads a ZoneOffset from text with a formatter the caller supplies, using
 * OffsetQuery. It turns any DateTimeException into a DateTimeFormatException.
 */
package util.time;

import java.time.DateTimeException;
import java.time.format.DateTimeFormatter;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.datetime.DateTimeFormatException;

import org.jetbrains.annotations.NotNull;

/**
 * 时区偏移量格式化呈现器。
 */
public final class OffsetFormats {
    public static final int ZERO = 0;
    /**
     * Kotlin's default lazy is synchronized, so even concurrent first calls to a getter end up
     * sharing one formatter instance.
     */
    @NotNull
    private static final
    Lazy<DateTimeFormatter> offsetIdFormatter = LazyKt.lazy(new OffsetFormatterFactory());
    @NotNull
    private static final
    Lazy<DateTimeFormatter> isoFormatter = LazyKt.lazy(new IsoFormatterFactory());
    @NotNull
    private static final
    Lazy<DateTimeFormatter> basicFormatter = LazyKt.lazy(new BasicFormatterFactory());

    public static DateTimeFormatter getBasicFormatter() {
        return basicFormatter.getValue();
    }

    public static DateTimeFormatter getIsoFormatter() {
        return isoFormatter.getValue();
    }

    /**
     * @see j$.time.format.DateTimeFormatterBuilder#appendOffsetId()
     */
    public static DateTimeFormatter getOffsetIdFormatter() {
        // Returns the formatter from OffsetFormatterFactory, which parses case-insensitively.
        return offsetIdFormatter.getValue();
    }

    /**
     * Parses a time-zone offset.
     *
     * @throws DateTimeFormatException if the text cannot be parsed.
     */
    public static OffsetValue parseOffset(CharSequence self, DateTimeFormatter formatter) {
        // DateTimeParseException extends DateTimeException, so both unparsable text and text with
        // no offset reach the catch below.
        try {
            return new OffsetValue(formatter.parse(self, new OffsetQuery()));
        } catch (final DateTimeException e) {
            // Wraps the original exception, so callers see only DateTimeFormatException for any
            // parse failure.
            throw new DateTimeFormatException(e);
        }
    }

}

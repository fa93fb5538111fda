/*
 * Extracts a ZoneOffset from a parsed temporal with ZoneOffset.from, which throws
 * DateTimeException when the temporal holds no offset.
 */
package util.time;

import java.time.ZoneOffset;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

/**
 * 查询时区偏移量的 {@link TemporalQuery}。
 */
public final class OffsetQuery implements TemporalQuery<ZoneOffset> {

    @Override
    public final ZoneOffset queryFrom(
            TemporalAccessor temporal) {
        return ZoneOffset.from(temporal);
    }
}

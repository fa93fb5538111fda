package util.time;

import j$.time.ZoneOffset;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalQuery;

/**
 * 查询时区偏移量的 {@link TemporalQuery}。
 */
public final class OffsetQuery implements TemporalQuery<ZoneOffset> {

    @Override
    public final ZoneOffset queryFrom(
            TemporalAccessor temporal) {
        // Throws DateTimeException if the parsed fields hold no offset.
        return ZoneOffset.from(temporal);
    }
}

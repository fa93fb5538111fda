/*
 * Turns one ExtendedStatEvent into a text line or a NamedRecord. matches copies the event,
 * timestamp and params into fields, and every other method reads those fields. A successful
 * matches call must therefore come first, because event stays null otherwise.
 */
package app.eventstat;

import com.uc.anticheat.lorverex.util.CommonDef;

import java.util.Map;

import app.model2.EventResult;
import app.model2.NamedRecord;
import app.model2.RecordSource;

import eventdef.EventDef;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import statevent.ExtendedStatEvent;

public class EventStatBuilder implements RecordSource {
    EventDef event;
    private long timestamp;
    Map<String, String> params;

    @Override
    public boolean matches(DownloadTask2 statEvent) {
        if (statEvent instanceof ExtendedStatEvent) {
            ExtendedStatEvent se = (ExtendedStatEvent) statEvent;
            this.event = se.getEvent();
            timestamp = se.getTimestamp();
            this.params = se.getParams();
            return true;
        }
        // Any other type leaves the fields from the previous match as they were.
        return false;
    }

    @Override
    public String formatTimestamp(long startTime) {
        // For example, timestamp 1500 and startTime 1000 give an offset of 500, which is appended
        // after the event code and params.
        long timeOffset = timestamp - startTime;
        StringBuilder lineBuilder = buildParams();

        lineBuilder.append(timeOffset);
        return lineBuilder.toString();
    }

    @Override
    public EventResult getRecord() {
        NamedRecord record = new NamedRecord();
        record.setName(event.getEventCode());
        record.setExtras(params);
        record.timestamp = timestamp;
        return record;
    }

    public StringBuilder buildParams() {
        StringBuilder paramsBuilder = new StringBuilder();
        if (params != null) {
            boolean isFirst = true;
            // Pairs follow the map's iteration order as key=value joined by commas, for example
            // a=1,b=2. Null or empty params give an empty middle section.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    paramsBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                    isFirst = false;
                } else {
                    paramsBuilder.append(",").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
        }
        StringBuilder lineBuilder = new StringBuilder();
        // The line is the event code, a separator, the params and another separator, ready for a
        // trailing number.
        lineBuilder.append(event.getEventCode()).append(CommonDef.Separator.ITEM.split()).append(paramsBuilder).append(CommonDef.Separator.ITEM.split());
        return lineBuilder;
    }

    @Override
    public String toString() {
        // Unlike formatTimestamp, this appends the absolute timestamp rather than an offset.
        return buildParams().append(timestamp).toString();
    }
}

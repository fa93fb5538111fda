package logging.queue;

import org.slf4j.Marker;
import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements LogRecordMarker {

    Marker marker;

    SubstituteLogger logger;

    Object[] args;

    public SubstituteLogger getLogger() {
        return logger;
    }
}

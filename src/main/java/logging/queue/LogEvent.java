package logging.queue;

import org.slf4j.Marker;
import org.slf4j.helpers.e_2;

public class LogEvent implements LogRecordMarker {

    Marker marker;

    e_2 logger;

    Object[] args;

    public e_2 getLogger() {
        return logger;
    }
}

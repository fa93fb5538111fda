package logging.queue;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

import logapi.Logger2;

public class QueueLogger implements Logger2 {

    SubstituteLogger delegate;

    String name;

    Queue<LogEvent> queue;

    public QueueLogger(SubstituteLogger delegate, Queue<LogEvent> queue) {
        this.delegate = delegate;
        this.name = delegate.getName();
        this.queue = queue;
    }


    private void enqueue(Level level, Marker marker, String msg, Object[] params, Throwable t) {
        LogEvent event = new LogEvent();
        System.currentTimeMillis();
        event.logger = delegate;
        event.marker = marker;
        Thread.currentThread().getName();
        event.args = params;
        queue.add(event);
        return;
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void debug(String msg) {
        enqueue(Level.DEBUG, null, msg, null, null);
    }

    @Override
    public void error(String msg) {
        enqueue(Level.ERROR, null, msg, null, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void info(String msg) {
        enqueue(Level.INFO, null, msg, null, null);
    }

    @Override
    public void trace(String msg) {
        enqueue(Level.TRACE, null, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        enqueue(Level.WARN, null, msg, null, null);
    }

    @Override
    public void debug(String format, Throwable throwable) {
        enqueue(Level.DEBUG, null, format, null, throwable);
    }

    @Override
    public void error(String format, Throwable throwable) {
        enqueue(Level.ERROR, null, format, null, throwable);
    }

    @Override
    public void trace(String format, Object object) {
        enqueue(Level.TRACE, null, format, new Object[]{}, null);
    }

    @Override
    public void warn(String format, Object object) {
        enqueue(Level.WARN, null, format, new Object[]{}, null);
    }

    @Override
    public void trace(String format, Object object, Object object1) {
        Level level = Level.TRACE;
        if (object1 instanceof Throwable) {
            enqueue(level, null, format, new Object[]{}, (Throwable)object1);
        }
        else {
            enqueue(level, null, format, new Object[]{}, null);
        }
    }

    @Override
    public void warn(String format, Object object, Object object1) {
        Level level = Level.WARN;
        if (object1 instanceof Throwable) {
            enqueue(level, null, format, new Object[]{}, (Throwable)object1);
        }
        else {
            enqueue(level, null, format, new Object[]{}, null);
        }
    }

    @Override
    public void trace(String format, Throwable throwable) {
        enqueue(Level.TRACE, null, format, null, throwable);
    }

    @Override
    public void warn(String format, Throwable throwable) {
        enqueue(Level.WARN, null, format, null, throwable);
    }
}

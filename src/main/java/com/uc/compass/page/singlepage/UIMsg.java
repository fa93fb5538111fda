package com.uc.compass.page.singlepage;

import java.util.HashMap;

/**
 * The messages the container's parts pass each other: commands go down (container to page, bar or
 * web view), events go up (page or bar to container). Each message has an int code and two
 * parameter maps, the params and an extra map for results.
 */
public final class UIMsg {

    private UIMsg() {
    }

    /** The parameters of a message: a string-keyed map of values. */
    public static class Params extends HashMap<String, Object> {

        public static Params obtain() {
            return new Params();
        }

        public static Params obtain(String key, Object value) {
            Params params = new Params();
            params.put(key, value);
            return params;
        }

        /**
         * The value under the key when it is of the given type, else the default (also for null
         * params). Numbers are converted between their boxed types.
         */
        public static <T> T fetch(Params params, String key, Class<T> type, T defaultValue) {
            if (params == null || key == null || type == null) {
                return defaultValue;
            }
            Object value = params.get(key);
            if (value == null) {
                return defaultValue;
            }
            if (type.isInstance(value)) {
                return type.cast(value);
            }
            if (value instanceof Number) {
                Number number = (Number) value;
                Object converted = null;
                if (type == Integer.class) {
                    converted = number.intValue();
                } else if (type == Long.class) {
                    converted = number.longValue();
                } else if (type == Float.class) {
                    converted = number.floatValue();
                } else if (type == Double.class) {
                    converted = number.doubleValue();
                }
                if (converted != null) {
                    return type.cast(converted);
                }
            }
            if (value instanceof String && type != String.class) {
                String text = (String) value;
                try {
                    if (type == Integer.class) {
                        return type.cast(Integer.valueOf(text.trim()));
                    } else if (type == Long.class) {
                        return type.cast(Long.valueOf(text.trim()));
                    } else if (type == Boolean.class) {
                        return type.cast(Boolean.valueOf(text.trim()));
                    }
                } catch (NumberFormatException ignored) {
                    return defaultValue;
                }
            }
            return defaultValue;
        }
    }

    /** Takes commands sent down to it. */
    public interface Command {
        void handleCommand(int command, Params params, Params extra);
    }

    /** Takes events sent up to it. */
    public interface Event {
        void handleEvent(int event, Params params, Params extra);
    }

    /** Something that forwards commands to the commands added to it. */
    public interface CommandRegistry {
        void addCommand(Command command);

        void removeCommand(Command command);
    }

    /** Something that sends its events to one event handler. */
    public interface EventRegistry {
        void setEvent(Event event);
    }

    /** Keeps the event handler of a part and sends events to it when there is one. */
    public static class EventHolder implements EventRegistry {
        private volatile Event mEvent;

        @Override
        public void setEvent(Event event) {
            mEvent = event;
        }

        public Event getEvent() {
            return mEvent;
        }

        /** Sends the event; dropped when no handler is set. */
        public void emitEvent(int event, Params params, Params extra) {
            Event handler = mEvent;
            if (handler != null) {
                handler.handleEvent(event, params, extra);
            }
        }
    }
}

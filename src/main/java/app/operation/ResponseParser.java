package app.operation;

import org.json.JSONObject;

/**
 * Turns the JSON answer of an operation action (or its cached copy) into the action's data; null
 * when the answer holds none. Implementers give one of the three forms — parse, handle or
 * serialize — and the others reach it: parse asks handle, handle asks serialize.
 *
 * @param <T> the data of the action
 */
public interface ResponseParser<T> {

    /** The data in the answer, or null. */
    default T parse(JSONObject resp) {
        return handle(resp);
    }

    /** Same as {@link #parse(JSONObject)}, for parsers that handle the answer under this name. */
    default T handle(JSONObject json) {
        return serialize(json);
    }

    /** Same as {@link #parse(JSONObject)}; a parser that gives none of the three forms reads nothing. */
    default T serialize(JSONObject json) {
        return null;
    }
}

package task;

import app.operation.Action2;

import org.json.JSONObject;

/**
 * Operation action of the reading center's task operation.
 * The tree names no operation action for it, so the action name stays empty: the server answers
 * nothing for it and the callers keep their defaults until a name is given.
 */
public final class TaskKeys {

    public static final Action2<JSONObject> key = new Action2<>("");

    private TaskKeys() {
    }
}

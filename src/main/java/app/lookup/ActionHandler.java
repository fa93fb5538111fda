/*
 * Contract for handling an action id with argument and context maps, returning a boolean.
 */
package app.lookup;

import java.util.Map;

public interface ActionHandler {
    boolean handleAction(int actionId, Map<Object, Object> args, Map<Object, Object> context);
}

// Stand-in for the live interaction SDK (framework.action): the param bag handed with a room
// action, keyed by EvveVelParamsKey, and the helpers that send actions to a controller.
package com.evvevel.interact.framework.action;

import com.evvevel.interact.framework.control.EvveVelBaseController;

import java.util.EnumMap;

public class EvveVelParams {

    private final EnumMap<EvveVelParamsKey, Object> values = new EnumMap<>(EvveVelParamsKey.class);

    public static EvveVelParams obtain() {
        return new EvveVelParams();
    }

    public EvveVelParams put(EvveVelParamsKey key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(EvveVelParamsKey key) {
        return values.get(key);
    }

    /** Sends these params to the controller as the given action; returns these params. */
    public EvveVelParams action(EvveVelBaseController controller, int action) {
        if (controller != null) {
            controller.handleAction(action, this, null);
        }
        return this;
    }

    /** Gives the params back once sent: their values are dropped. */
    public void recycle() {
        values.clear();
    }

    /** The Arg value of the params when it has the wanted type, else the default. */
    public static <T> T get(EvveVelParams params, Class<T> type, T defaultValue) {
        if (params == null) {
            return defaultValue;
        }
        Object value = params.values.get(EvveVelParamsKey.Arg);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /** Sends the action without params. */
    public static boolean handleParam(EvveVelBaseController controller, int action) {
        return controller != null && controller.handleAction(action, null, null);
    }

    /**
     * An IULiveAction is registered on the controller as the handler of that action; any other
     * value is sent with the action as its Arg.
     */
    public static boolean handleParam(EvveVelBaseController controller, int action, Object arg) {
        if (controller == null) {
            return false;
        }
        if (arg instanceof IULiveAction) {
            controller.registerAction(action, (IULiveAction) arg);
            return true;
        }
        EvveVelParams params = obtain().put(EvveVelParamsKey.Arg, arg);
        boolean handled = controller.handleAction(action, params, null);
        params.recycle();
        return handled;
    }
}

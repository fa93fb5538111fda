// Stand-in for the live interaction SDK (framework.control): a room controller that hands each
// numbered action to the handler registered for it, else to its own common handling.
package com.evvevel.interact.framework.control;

import android.util.SparseArray;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.IULiveAction;

public abstract class EvveVelBaseController implements IULiveAction {

    private final SparseArray<IULiveAction> actions = new SparseArray<>();

    public void registerAction(int action, IULiveAction handler) {
        if (handler == null) {
            actions.remove(action);
        } else {
            actions.put(action, handler);
        }
    }

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams ret) {
        IULiveAction handler = actions.get(action);
        if (handler != null && handler.handleAction(action, args, ret)) {
            return true;
        }
        return handleActionCommon(action, args, ret);
    }

    /** Handling shared by every action nobody registered for; unhandled by default. */
    protected boolean handleActionCommon(int action, EvveVelParams args, EvveVelParams ret) {
        return false;
    }
}

// Stand-in for the live interaction SDK (framework.action): a handler of numbered room actions.
package com.evvevel.interact.framework.action;

public interface IULiveAction {

    /** Returns true when the action was handled; results go into ret when it is given. */
    boolean handleAction(int action, EvveVelParams args, EvveVelParams ret);
}

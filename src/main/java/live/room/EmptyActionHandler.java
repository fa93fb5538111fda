/*
 * Declines every action: handleAction ignores its code and both parameter sets and returns false.
 * LivePlaybackPresenter gives it to its room controller.
 */
package live.room;

import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

public final class EmptyActionHandler implements IULiveAction {

    @Override
    public final boolean handleAction(int i, EvveVelParams evveVelParams, EvveVelParams evveVelParams1) {
        return false;
    }
}

/*
 * Runnable that asks the personalised doodle singleton for a doodle and passes the result to
 * DoodleManager.handleDoodle, with a null second argument, false, and the source label "loop".
 */
package app.doodle2;

import personaldoodle.PersonalDoodleManager;

public final class DoodleLoopRefreshTask implements Runnable {

    public final DoodleManager manager;

    public DoodleLoopRefreshTask(DoodleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        DoodleManager manager = this.manager;
        PersonalDoodleManager personalizedDoodleManager = PersonalDoodleManager.getInstance();
        personalizedDoodleManager.requestDoodle(result ->
                DoodleManager.handleDoodle(manager, null, false, "loop", result));
    }
}

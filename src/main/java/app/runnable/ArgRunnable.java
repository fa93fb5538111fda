/*
 * Passes args[0] and args[1] to AccountLoadCallback.dispatch when run, so the array needs at least
 * two entries.
 */
package app.runnable;

import account.AccountLoadCallback;

public final class ArgRunnable implements Runnable {

    public final String[] args;

    public ArgRunnable(String[] args){
        this.args = args;
    }

    @Override
    public final void run() {
        AccountLoadCallback.dispatch(args[0], args[1]);
    }
}

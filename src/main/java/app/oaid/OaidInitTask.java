/*
 * Requests the latest OAID from the SDK and hands the result to a new OaidStatReporter.
 */
package app.oaid;

import com.uc.sdk.oaid.OaidManager;

import appcontext.AppContextHolder;

public final class OaidInitTask implements Runnable {

    @Override
    public final void run() {
        OaidManager.requestLatestOaid(AppContextHolder.getContext(), new OaidStatReporter());
    }
}

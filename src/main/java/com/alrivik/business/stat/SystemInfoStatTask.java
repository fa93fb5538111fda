/*
 * Runnable that gathers the provider's system info into a WaBody and commits it under the "system"
 * category with a false flag.
 */
package com.alrivik.business.stat;

import com.uc.base.wa.WaEntry;

import sysinfo.SystemInfoProvider;
import wastat.WaBody;

public final class SystemInfoStatTask implements Runnable {

    @Override
    public final void run() {
        WaBody body = new WaBody();
        body.addValues(SystemInfoProvider.getInstance().getSystemInfo());
        WaEntry.commit("system", false, body);
    }
}

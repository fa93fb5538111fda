/*
 * Exposes the ConnectCheckManager singleton as a TaskService: isRunning and start delegate
 * straight to it. When the static ISurgeon hook supports key "2" or "3", surgeon$dispatch supplies
 * the Boolean answer or performs the start instead, and the manager is not touched.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.connectcheck.ConnectCheckManager;

import app.auth.TaskService;

public class ConnectCheckBridge implements TaskService {
    private static transient ISurgeon $surgeonFlag;

    @Override // app.auth.TaskService
    public boolean isRunning() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return ConnectCheckManager.getInstance().isRunning();
    }

    @Override // app.auth.TaskService
    public void start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        ConnectCheckManager.getInstance().start();
    }
}

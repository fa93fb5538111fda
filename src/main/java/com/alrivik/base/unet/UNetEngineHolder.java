package com.alrivik.base.unet;

import android.content.Context;

import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * The app's hold on the UNet network engine, which the web core also uses for its requests. Once
 * the licence is accepted, {@link #init(Context)} loads the UNet settings and, off the main thread,
 * the security components; when the engine is up ({@link #onInit}) it is kept here, the connection
 * type is followed and the web core gets its hosting service. The status and the texts of the
 * developer pages are read from here.
 */
public final class UNetEngineHolder {

    private static final UNetEngineHolder INSTANCE = new UNetEngineHolder();

    private volatile boolean initStarted;
    private volatile UnetEngine engine;
    private volatile long initStartTime;
    private volatile long engineReadyTime;
    private volatile int connectionType = UnetManager.CONNECTION_TYPE_UNKNOWN;

    private UNetEngineHolder() {
    }

    public static UNetEngineHolder getInstance() {
        return INSTANCE;
    }

    /** Starts the engine once; later calls do nothing. */
    public void init(Context context) {
        synchronized (this) {
            if (initStarted) {
                return;
            }
            initStarted = true;
        }
        initStartTime = System.currentTimeMillis();
        UNetSettings.getInstance().init(context);
        ThreadManager.execute(new EncryptInitTask(this));
        UnetEngineFactory.getInstance().callAfterInit(new UnetInitCallback(this));
        UnetEngineFactory.getInstance().callAfterInit(new NetworkHostingInitCallback(this));
    }

    /** The engine is up: it is kept by the holder. */
    public static void onInit(UNetEngineHolder holder, UnetEngine unetEngine) {
        if (holder.engine == null) {
            holder.engineReadyTime = System.currentTimeMillis();
        }
        holder.engine = unetEngine;
    }

    public void onConnectionTypeChanged(int type) {
        connectionType = type;
    }

    public boolean isInitialized() {
        return engine != null;
    }

    /** The engine, or null until it is up. */
    public UnetEngine getEngine() {
        return engine;
    }

    /** One line for the crash reports: the engine state and the connection type. */
    public String getStatusInfo() {
        return "state=" + UnetEngineFactory.getInstance().getState()
                + ",ready=" + (engine != null)
                + ",conn=" + connectionType;
    }

    /** The engine state and timings, for the developer page. */
    public String getEngineInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("engine state: ").append(UnetEngineFactory.getInstance().getState()).append('\n');
        sb.append("init started: ").append(initStarted).append('\n');
        if (initStartTime > 0 && engineReadyTime > 0) {
            sb.append("init cost: ").append(engineReadyTime - initStartTime).append(" ms").append('\n');
        }
        sb.append("engine ready: ").append(engine != null);
        return sb.toString();
    }

    /** The engine info with the network state, for the developer page. */
    public String getDebugInfo() {
        StringBuilder sb = new StringBuilder(getEngineInfo()).append('\n');
        sb.append("connection type: ").append(connectionType).append('\n');
        sb.append("manager connection type: ").append(UnetManager.getInstance().getConnectionType()).append('\n');
        sb.append("log level: ").append(UnetManager.getInstance().getLogLevel());
        return sb.toString();
    }
}

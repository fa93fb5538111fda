package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ACCS push channel SDK (com.taobao.accs, not served by Maven Central): the
 * service a channel delivers a service id's bind results, sends and data to. No channel calls it
 * here.
 */
public abstract class TaoBaseService extends Service {

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
            ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Extra details a channel adds to a callback.
     */
    public static class ExtraInfo {
    }
}

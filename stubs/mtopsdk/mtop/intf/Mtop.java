package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's client: one instance per instance id, holding the
 * tracking id and the server environment it is switched to. No gateway request is made here.
 */
public class Mtop {

    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private final String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    protected Mtop(String instanceId, String ttid) {
        this.instanceId = instanceId;
        this.ttid = ttid;
    }

    /** The instance of {@code instanceId}, made on first use. */
    public static Mtop instance(String instanceId, Context context, String ttid) {
        return instance(instanceId, context, ttid, 0);
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid, int onlineAppKeyIndex) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId, ttid);
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getTtid() {
        return ttid;
    }

    /** Switches the server environment the instance talks to. */
    public Mtop switchEnvMode(EnvModeEnum mode) {
        if (mode != null) {
            envMode = mode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    /** A call of {@code request} for the tracking id {@code ttid}. */
    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }
}

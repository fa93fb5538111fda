package mtopclient;

import com.alrivik.feature.flutter.plugin.mtop.core.MTRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mtop.MtopManager;

/**
 * The app's gateway client for the Flutter pages: the heads and body parameters that every call
 * carries (set and removed from Flutter), and the calls it makes through the main gateway
 * instance of MtopManager.
 */
public class MTopClient {
    private static final MTopClient INSTANCE = new MTopClient();

    private final Map<String, String> globalHeads = new LinkedHashMap<>();
    private final Map<String, String> globalBodies = new LinkedHashMap<>();

    public static MTopClient getInstance() {
        return INSTANCE;
    }

    /** Sets the main gateway instance up (MtopManager does it once), so the first call is not slowed. */
    public void init() {
        MtopManager.mainInstance();
    }

    public synchronized void addGlobalHead(String key, String value) {
        globalHeads.put(key, value);
    }

    public synchronized void addGlobalBody(String key, String value) {
        globalBodies.put(key, value);
    }

    public synchronized void removeGlobalHead(String key) {
        globalHeads.remove(key);
    }

    public synchronized void removeGlobalBody(String key) {
        globalBodies.remove(key);
    }

    /** A call of the request with the heads and bodies set now; a request's own body wins. */
    public synchronized MTopCall createCall(MTRequest request) {
        Map<String, String> body = new LinkedHashMap<>(globalBodies);
        body.putAll(request.getBody());
        return new MTopCall(request.getApi(), request.getApiVersion(), new LinkedHashMap<>(globalHeads), body);
    }
}

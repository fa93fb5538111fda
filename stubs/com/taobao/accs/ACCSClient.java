package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ACCS push channel SDK (com.taobao.accs, not served by Maven Central): the
 * client of one channel configuration. There is no channel here: the bound user is kept, and
 * sent data goes nowhere, so sendData hands back no data id.
 */
public class ACCSClient {

    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();

    private final String configTag;
    private volatile String userId;

    private ACCSClient(String configTag) {
        this.configTag = configTag;
    }

    public static ACCSClient getAccsClient(String configTag) throws AccsException {
        if (configTag == null) {
            throw new AccsException("configTag null");
        }
        ACCSClient client = CLIENTS.get(configTag);
        if (client == null) {
            client = new ACCSClient(configTag);
            ACCSClient previous = CLIENTS.putIfAbsent(configTag, client);
            if (previous != null) {
                client = previous;
            }
        }
        return client;
    }

    public void bindUser(String userId) {
        this.userId = userId;
    }

    public void unbindUser() {
        this.userId = null;
    }

    public String sendData(ACCSManager.AccsRequest request) {
        return null;
    }
}

/*
 * Bundles a connection target: an IP string and key from the constructor, an optional strategy
 * object, and retry and failure counters that start at 0 and are not changed here. The connection
 * type and the toString values come from the strategy. When it is null they fall back to
 * ConnType.d, a null IP, port 0 and a heartbeat of 45000.
 */
package app.connection;

import anet.channel.entity.ConnType;

public class ConnInfo {

    public final anet.channel.strategy.b_2 strategy;
    private String ip;
    private String uniqueKey;
    public int retryCount = 0;
    public int failCount = 0;

    public ConnInfo(String ip, String uk, anet.channel.strategy.b_2 strategy) {
        this.strategy = strategy;
        this.ip = ip;
        uniqueKey = uk;
    }


    public ConnType getConnType() {
        return strategy != null ? ConnType.k(strategy.getProtocol()) : ConnType.d;
    }

    public String getIp() {
        return this.ip;
    }

    public String getKey() {
        return this.uniqueKey;
    }

    @Override
    public String toString() {
        // The printed IP is the strategy's, not the ip field that getIp returns.
        return "ConnInfo [" + "ip=" + (strategy != null ? strategy.getIp() : null) + ",port=" + (strategy != null ? strategy.getPort() : 0) + ",type=" + getConnType() + ",hb" + (strategy != null ? strategy.getHeartbeat() : 45 * 1000) + "]";
    }

}

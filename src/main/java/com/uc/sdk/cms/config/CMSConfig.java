package com.uc.sdk.cms.config;

import java.util.HashMap;
import java.util.Map;

/**
 * What the CMS client tells the server about the device and user when it asks for data. Every
 * value is optional; empty ones are left out of the request.
 */
public class CMSConfig {
    private volatile String utdid;
    private volatile String userId;
    private volatile String prov;
    private volatile String city;
    private volatile String ip;
    private volatile String isp;
    private volatile String bid;
    private volatile String channel;
    private volatile String netType;
    private volatile String rom;
    private volatile boolean unetEnable;
    private final Map<String, String> extraInfo = new HashMap<>();

    public String getUtdid() {
        return utdid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    /** Whether requests go through the UNet HTTP stack rather than the platform one. */
    public boolean isUnetEnable() {
        return unetEnable;
    }

    public void setUnetEnable(boolean unetEnable) {
        this.unetEnable = unetEnable;
    }

    /** Further request parameters, sent as they are; a copy. */
    public Map<String, String> getExtraInfo() {
        synchronized (extraInfo) {
            return new HashMap<>(extraInfo);
        }
    }

    public void putExtraInfo(String key, String value) {
        synchronized (extraInfo) {
            if (value == null) {
                extraInfo.remove(key);
            } else {
                extraInfo.put(key, value);
            }
        }
    }
}

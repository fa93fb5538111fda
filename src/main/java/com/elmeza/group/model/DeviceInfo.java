package com.elmeza.group.model;

/**
 * The sending device block of an outgoing chat message; fr names the client platform
 * ("android").
 */
public class DeviceInfo {

    private String fr;

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }
}

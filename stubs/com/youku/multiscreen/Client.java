package com.youku.multiscreen;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. One device the SDK found on the network. */
public class Client {
    public String ip;
    public String devDesUrl;
    public String name;
    public String deviceUuid;
    public String devFrom;
    public String manufacturer;
    public String model;
    public String modelVersion;
    public String modelDescription;
    public String rcsPort;
    public Object type;
}

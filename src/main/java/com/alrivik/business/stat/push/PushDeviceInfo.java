/*
 * A plain holder of fourteen string fields, each with one getter and one setter that read or write
 * the field as it is, with no checks, trimming or defaults. Every field stays null until its
 * setter is called, so whoever reads the getters must be ready for null in any of them. Nothing
 * here fills the fields; the caller sets each one before the object is handed on.
 */
package com.alrivik.business.stat.push;

/**
 * The device's push state sent to the push device server as JSON (through its getters): app,
 * device ids, vendor token, whether notifications are off, device model and the log type.
 */
public class PushDeviceInfo {

    private String appkey;
    private String appVersion;
    private String sdkUtdid;
    private String waUtdid;
    private String oaid;
    private String deviceId;
    private String vendorToken;
    /**
     * Kept as a string, not a boolean, so this flag goes out as whatever text the caller set, and
     * as null when it was never set.
     */
    private String isClose;
    private String brand;
    private String model;
    private String rom;
    private String clientIp;
    /**
     * A string too: the client time goes out in whatever form the caller puts here, unchanged.
     */
    private String clientTm;
    private String logType;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkUtdid() {
        return sdkUtdid;
    }

    public void setSdkUtdid(String sdkUtdid) {
        this.sdkUtdid = sdkUtdid;
    }

    public String getWaUtdid() {
        return waUtdid;
    }

    public void setWaUtdid(String waUtdid) {
        this.waUtdid = waUtdid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVendorToken() {
        return vendorToken;
    }

    public void setVendorToken(String vendorToken) {
        this.vendorToken = vendorToken;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getClientTm() {
        return clientTm;
    }

    public void setClientTm(String clientTm) {
        this.clientTm = clientTm;
    }

    public String getLogType() {
        return logType;
    }

    /**
     * Like every setter here, a later call replaces the earlier value, and null is accepted and
     * clears it.
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }
}

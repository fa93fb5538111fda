/*
 * Carries one USB storage device's identity in four final fields. The constructor sets them once
 * and the getters only read them, so an instance never changes after it is built.
 */
package usbmodel;

import com.alrivik.usbextend.model.DeviceProtocol;

/** A USB storage device: its serial number (which serves as its id), maker, model and protocol. */
public class DeviceInfo2 {

    private final String serialNumber;
    private final String deviceMake;
    private final String deviceModel;
    private final DeviceProtocol protocol;

    public DeviceInfo2(String serialNumber, String deviceMake, String deviceModel, DeviceProtocol protocol) {
        this.serialNumber = serialNumber;
        this.deviceMake = deviceMake;
        this.deviceModel = deviceModel;
        this.protocol = protocol;
    }

    /**
     * Reads the same field as getSerialNumber, so the id is exactly the serial number that was
     * passed in, null included.
     */
    public String getDeviceId() {
        return serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceMake() {
        return deviceMake;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }
}

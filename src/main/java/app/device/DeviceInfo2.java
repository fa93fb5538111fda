/*
 * Interface exposing a device level as a string through one getter.
 */
package app.device;

public interface DeviceInfo2 {
    String getDeviceLevel();
}

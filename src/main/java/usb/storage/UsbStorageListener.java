package usb.storage;

/**
 * Contains no methods, so implementing it has no effect.
 */
public interface UsbStorageListener {
}

/*
 * Final class with no members; it cannot be subclassed.
 */
package usb.storage;

public final class UsbStorageConstants {
}

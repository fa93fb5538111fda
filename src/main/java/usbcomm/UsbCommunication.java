package usbcomm;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The bulk transfers with a USB mass storage device, through its bulk-in and bulk-out endpoints. */
public interface UsbCommunication {

    /** The time, in milliseconds, that one transfer may take. */
    int TRANSFER_TIMEOUT = 5000;

    /** Sends the buffer's remaining bytes to the device; returns how many were sent. */
    int bulkOutTransfer(ByteBuffer src) throws IOException;

    /** Receives bytes from the device into the buffer's remaining space; returns how many came. */
    int bulkInTransfer(ByteBuffer dest) throws IOException;

    /** Releases the interface and closes the connection to the device. */
    void close();
}

// Stand-in for com.github.mjdev.libaums.usb.AndroidUsbCommunication of the libaums USB mass-storage
// library: bulk and control transfers over an opened Android UsbDeviceConnection.
package com.github.mjdev.libaums.usb

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import usbcomm.UsbCommunication
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Takes a connection that UsbCommunicationFactory has already opened and claimed, whereas the
 * library's abstract class takes the manager and device and opens and claims them itself.
 */
open class AndroidUsbCommunication(
    private val deviceConnection: UsbDeviceConnection,
    private val usbInterface: UsbInterface,
    private val outEndpoint: UsbEndpoint,
    private val inEndpoint: UsbEndpoint
) : UsbCommunication {

    @Throws(IOException::class)
    override fun bulkOutTransfer(src: ByteBuffer): Int {
        val length = src.remaining()
        val result = if (src.hasArray()) {
            deviceConnection.bulkTransfer(outEndpoint, src.array(), src.arrayOffset() + src.position(), length, UsbCommunication.TRANSFER_TIMEOUT)
        } else {
            val tmp = ByteArray(length)
            src.duplicate().get(tmp)
            deviceConnection.bulkTransfer(outEndpoint, tmp, 0, length, UsbCommunication.TRANSFER_TIMEOUT)
        }
        if (result == -1) {
            throw IOException("Could not write to device, result == -1")
        }
        src.position(src.position() + result)
        return result
    }

    @Throws(IOException::class)
    override fun bulkInTransfer(dest: ByteBuffer): Int {
        val length = dest.remaining()
        val result = if (dest.hasArray()) {
            deviceConnection.bulkTransfer(inEndpoint, dest.array(), dest.arrayOffset() + dest.position(), length, UsbCommunication.TRANSFER_TIMEOUT)
        } else {
            val tmp = ByteArray(length)
            deviceConnection.bulkTransfer(inEndpoint, tmp, 0, length, UsbCommunication.TRANSFER_TIMEOUT).also {
                if (it > 0) dest.duplicate().put(tmp, 0, it)
            }
        }
        if (result == -1) {
            throw IOException("Could not read from device, result == -1")
        }
        dest.position(dest.position() + result)
        return result
    }

    /** Sends a control request on endpoint zero; returns the number of bytes moved, or -1. */
    fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray, length: Int): Int =
        deviceConnection.controlTransfer(requestType, request, value, index, buffer, length, UsbCommunication.TRANSFER_TIMEOUT)

    override fun close() {
        deviceConnection.releaseInterface(usbInterface)
        deviceConnection.close()
    }
}

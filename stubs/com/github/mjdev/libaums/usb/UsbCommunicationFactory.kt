// Stand-in for com.github.mjdev.libaums.usb.UsbCommunicationFactory of the libaums USB mass-storage
// library: opens the device and claims the mass-storage interface.
package com.github.mjdev.libaums.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import usbcomm.UsbCommunication
import java.io.IOException

/**
 * Opens and claims the device here, where the library leaves that to the communication it picks by
 * API level.
 */
object UsbCommunicationFactory {

    @JvmStatic
    @Throws(IOException::class)
    fun createUsbCommunication(usbManager: UsbManager, usbDevice: UsbDevice, usbInterface: UsbInterface,
                               outEndpoint: UsbEndpoint, inEndpoint: UsbEndpoint): UsbCommunication {
        val connection = usbManager.openDevice(usbDevice) ?: throw IOException("deviceConnection is null!")
        if (!connection.claimInterface(usbInterface, true)) {
            connection.close()
            throw IOException("could not claim interface!")
        }
        return AndroidUsbCommunication(connection, usbInterface, outEndpoint, inEndpoint)
    }
}

/*
 * Finds attached USB devices that expose a bulk-only SCSI mass-storage interface and turns each
 * into a list of mounted partitions. The companion's lookup scans every device's interfaces and
 * keeps those with both a bulk IN and a bulk OUT endpoint. It builds one instance per such
 * interface without opening it. Callers must then hold USB permission and call init, which opens
 * the communication, asks how many logical units exist, initializes a block device per unit and
 * reads each partition table. close releases the communication that init created, so it must come
 * after init.
 */
package massstorage

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.util.Log

import com.github.mjdev.libaums.driver.scsi.UnitNotReady
import com.github.mjdev.libaums.fs.FileSystemFactory
import com.github.mjdev.libaums.partition.PartitionTableFactory
import com.github.mjdev.libaums.usb.AndroidUsbCommunication
import com.github.mjdev.libaums.usb.UsbCommunicationFactory

import java.io.IOException

import app.partition.Partition
import usbblock.UsbBlockDevice
import usbcomm.UsbCommunication

class UsbMassStorageDevice private constructor(private val usbManager: UsbManager, private val usbDevice: UsbDevice, private val usbInterface: UsbInterface, private val inEndpoint: UsbEndpoint, private val outEndpoint: UsbEndpoint) {
    /**
     * Assigned only in init, so calling close before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var usbCommunication: UsbCommunication
    /**
     * Filled by init with the partitions of every ready unit whose file system is supported;
     * reading it before init throws.
     */
    lateinit var partitions: List<Partition>

    /**
     * Closes the internal [UsbCommunication].
     */
    fun close() {
        usbCommunication.close()
    }

    /**
     * Returns the pure Android {@link UsbDevice} instance.
     * @return the {@link UsbDevice} instance.
     */
    fun getUsbDevice(): UsbDevice {
        return usbDevice
    }

    @Throws(IOException::class)
    fun init() {
        // Permission is checked before any transfer, so a missing grant fails fast with
        // IllegalStateException rather than an I/O error.
        if (!usbManager.hasPermission(usbDevice)) {
            throw IllegalStateException("Missing permission to access usb device: $usbDevice")
        }
        // The factory takes the OUT endpoint before the IN endpoint, the reverse of the
        // constructor's order.
        usbCommunication = UsbCommunicationFactory.createUsbCommunication(usbManager, usbDevice, usbInterface, outEndpoint, inEndpoint)

        // class-specific request "get max LUN"
        val lun = ByteArray(1)
        (usbCommunication as AndroidUsbCommunication).controlTransfer(0xa1, 0xfe, 0, usbInterface.id, lun, 1)

        // The reply byte is the highest unit number, not a count, so the range is inclusive: a
        // reply of 1 builds block devices for units 0 and 1.
        val blockDevices = (0.toByte()..lun[0]).map { UsbBlockDevice(usbCommunication, it.toByte()) }

        partitions = blockDevices
                .mapNotNull {
                    try {
                        it.init()
                    } catch (e: UnitNotReady) {
                        // With a single unit (highest number 0) there is no other unit to fall
                        // back on, so the not-ready error propagates out of init.
                        if (lun[0].toInt() == 0) {
                            throw e
                        } else {
                            // with several units, skip the one that is not ready
                            return@mapNotNull null
                        }
                    }
                    // Each table entry becomes a Partition starting at its logical block address;
                    // entries with an unsupported file system yield null and are filtered out, so
                    // a unit may contribute no partitions at all.
                    PartitionTableFactory.createPartitionTable(it)
                            .partitionTableEntries
                            .asSequence()
                            .map { entry ->
                                try {
                                    Partition(it, entry.logicalBlockAddress).also { partition ->
                                        Partition.setFileSystem(partition, FileSystemFactory.createFileSystem(entry, partition))
                                    }
                                } catch (e: FileSystemFactory.UnsupportedFileSystemException) {
                                    null
                                }
                            }
                            .filterNotNull()
                            .toList()
                }
                .flatten()
    }

    companion object {

        private val TAG = UsbMassStorageDevice::class.java.simpleName

        @JvmStatic fun getMassStorageDevices(context: Context): Array<UsbMassStorageDevice> {
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            // Each matching interface of a device yields its own instance, so one device can
            // appear more than once, and none of the returned instances is initialized.
            return usbManager.deviceList.values
                    .map { it to getInterfaces(it) }
                    .map { (device, interfaces) ->
                        interfaces
                                .map { intf ->
                                    var inEndpoint: UsbEndpoint? = null
                                    var outEndpoint: UsbEndpoint? = null

                                    (0..intf.endpointCount - 1)
                                            .map { intf.getEndpoint(it) }
                                            .filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
                                            .forEach {
                                                // Only bulk endpoints reach here; if an interface
                                                // has several in one direction, the last one seen
                                                // wins.
                                                if (it.direction == UsbConstants.USB_DIR_IN) {
                                                    inEndpoint = it
                                                } else {
                                                    outEndpoint = it
                                                }
                                            }

                                    // Copying the captured vars into vals lets the null check
                                    // below smart-cast them to non-null.
                                    val ies = inEndpoint
                                    val oes = outEndpoint

                                    if (ies != null && oes != null) {
                                        UsbMassStorageDevice(usbManager, device, intf, ies, oes)
                                    } else {
                                        // An interface lacking either bulk direction is logged and
                                        // dropped rather than failing the whole scan.
                                        Log.e(TAG,
                                                "Not all needed endpoints found. In: " + (ies != null) + ", Out: " + (oes != null));
                                        null
                                    }
                                }
                                .filterNotNull()
                    }
                    .flatten()
                    .toTypedArray()
        }

        private fun getInterfaces(device: UsbDevice): List<UsbInterface> {
            // A device with no matching interface gives an empty list and so contributes nothing
            // to the scan.
            return (0..device.interfaceCount - 1)
                    .map { device.getInterface(it) }
                    .filter {
                        // mass storage class, SCSI transparent command set, bulk-only transport
                        it.interfaceClass == UsbConstants.USB_CLASS_MASS_STORAGE &&
                                it.interfaceSubclass == 6 &&
                                it.interfaceProtocol == 80
                    }
        }
    }

}

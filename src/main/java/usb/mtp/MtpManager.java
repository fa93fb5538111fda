/*
 * Drives an Android MTP device for USB file import. openDevice2 opens the USB connection, wraps it
 * in an MtpDevice and records a UsbDeviceInfo. startScan then runs an MtpScanTask over that device
 * and collects each found file into the inherited fileList. importFile and getThumbnail look files
 * up by path through findFile and fetch their data by MTP handle, and closeDevice releases the
 * device and the connection. openDevice2 must succeed first, since the other operations use the
 * mtpDevice and deviceInfo it sets.
 */
package usb.mtp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.os.AsyncTask;

import com.alrivik.usbextend.ScanListener;
import com.alrivik.usbextend.UsbDeviceManager;
import com.alrivik.usbextend.UsbLogger;
import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

import app.storage.FileMediaUtils;

import appcontext.AppContextHolder;

import usbdata.ImportedFile;
import usbdata.ScannedFile;
import usbdata.UsbDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * MTP连接管理
 */
public class MtpManager extends UsbDeviceManager {

    private MtpDevice mtpDevice;
    private UsbDeviceInfo deviceInfo;
    private AsyncTask scanTask;
    private UsbDeviceConnection deviceConnection;

    public MtpManager(Context context, UsbDevice usbDevice) {
        super(context, usbDevice);
    }

    @Override
    public void startScan(final ScanListener listener) {
        // Wraps the caller's listener so that the manager's own fileList keeps step with the scan;
        // with a null listener the list still fills.
        scanTask = new MtpScanTask(mtpDevice, deviceInfo, new ScanListener() {
            @Override
            public void onFileFound(ScannedFile fileInfo) {
                fileList.add(fileInfo);
                if (listener != null) {
                    listener.onFileFound(fileInfo);
                }
            }

            @Override
            public void onScanFinished(List<ScannedFile> files) {
                if (listener != null) {
                    // Passes the manager's accumulated fileList, not the list the task reports.
                    listener.onScanFinished(fileList);
                }
            }

            @Override
            public void onScanStarted(UsbDeviceInfo deviceInfo) {
                // Cleared when each scan starts, so a new scan replaces the previous results
                // instead of adding to them.
                fileList.clear();
                if (listener != null) {
                    listener.onScanStarted(deviceInfo);
                }
            }
        });
        scanTask.execute();
    }

    @Override
    public void cancelScan() {
        // Does nothing before any scan or after a cancel; cancel(true) also interrupts the
        // background thread if it is running.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(true);
        }
    }

    @Override
    public void closeDevice() {
        // Safe to call repeatedly: the device and connection are nulled after closing, so a second
        // call does nothing.
        if (mtpDevice != null) {
            mtpDevice.close();
            mtpDevice = null;
        }
        if (deviceConnection != null) {
            deviceConnection.close();
            deviceConnection = null;
        }
    }

    @Override
    public UsbDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public synchronized ImportedFile importFile(String filePath) {
        ScannedFile fileInfo = findFile(filePath);
        if (fileInfo == null || fileInfo.getFileType() == FileType.UNKNOWN) {
            return null;
        }
        String fileName = fileInfo.getName();
        File cacheDir = AppContextHolder.getContext().getCacheDir();
        File file = new File(cacheDir, fileName);
        // Rejects names that would escape the cache directory: a name like ../x.jpg resolves to
        // the cache's parent, fails the prefix test and returns null.
        if (!isInsideDir(cacheDir, file)) {
            return null;
        }
        // An older copy with the same name is removed first, so the device writes into a fresh
        // file; files that share a name overwrite each other here.
        if (file.exists()) {
            file.delete();
        }
        String saveFileName = file.getAbsolutePath();
        // The scan task stored the handle as a decimal string, and it is parsed back here to the
        // int that the MTP call needs.
        boolean ret = mtpDevice.importFile(Integer.parseInt(fileInfo.getHandle().toString()), saveFileName);
        return ret ? FileMediaUtils.parseFileInfo(fileInfo.getFileType(), saveFileName, fileInfo) : null;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /x/cache2/a from matching the base
            // /x/cache. The directory itself also fails, because its own path has no trailing
            // separator, and any canonicalisation error counts as outside.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized Bitmap getThumbnail(String filePath) {
        ScannedFile fileInfo = findFile(filePath);
        if (fileInfo == null || fileInfo.getFileType() == FileType.UNKNOWN) {
            return null;
        }
        byte[] thumbnail = mtpDevice.getThumbnail(Integer.parseInt(fileInfo.getHandle().toString()));
        // A null from the device means there is no thumbnail; bytes that cannot be decoded also
        // give null from BitmapFactory.
        if (thumbnail != null) {
            return BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        }
        return null;
    }

    /**
     * 打开usb设备并读取设备信息
     */
    public boolean openDevice2() {
        UsbDevice usbDevice = device;
        try {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            deviceConnection = usbManager.openDevice(usbDevice);
            if (deviceConnection != null) {
                mtpDevice = new MtpDevice(usbDevice);
                boolean ret = mtpDevice.open(deviceConnection);
                if (ret) {
                    MtpDeviceInfo mtpDeviceInfo = this.mtpDevice.getDeviceInfo();

                    String serialNum;
                    // Each identity field prefers the MTP device info, then falls back to the USB
                    // descriptor, then to an empty string.
                    if (mtpDeviceInfo != null) {
                        serialNum = mtpDeviceInfo.getSerialNumber();
                    } else if (usbDevice.getSerialNumber() != null) {
                        serialNum = usbDevice.getSerialNumber();
                    } else {
                        serialNum = "";
                    }

                    String manufacturerName;
                    if (mtpDeviceInfo != null) {
                        manufacturerName = mtpDeviceInfo.getManufacturer();
                    } else if (usbDevice.getManufacturerName() != null) {
                        manufacturerName = usbDevice.getManufacturerName();
                    } else {
                        manufacturerName = "";
                    }

                    String model = "";
                    if (mtpDeviceInfo != null) {
                        model = mtpDeviceInfo.getModel();
                    } else if (usbDevice.getProductName() != null) {
                        model = usbDevice.getProductName();
                    }
                    DeviceProtocol protocol = DeviceProtocol.MTP;

                    this.deviceInfo = new UsbDeviceInfo(serialNum, manufacturerName, model, protocol);
                }
                // True only when the connection opened and MtpDevice.open succeeded. When open
                // fails, mtpDevice and deviceConnection stay assigned, so closeDevice still
                // releases them.
                return ret;
            }
        } catch (Exception ee) {
            UsbLogger.log("MtpManager.openDevice e:" + ee.getLocalizedMessage());
        }
        return false;
    }
}

/*
 * Keeps one process-wide watcher of USB devices. register hooks a broadcast receiver to the
 * application context; on attach the receiver checks for an MTP or mass-storage interface, asks
 * for permission when needed and opens the device, and the permission answer comes back to the
 * same receiver. Opening runs on a worker thread, closes whatever was open before and keeps one
 * manager at a time; detaching that device closes it and tells the handler. The shared state is
 * guarded by the instance lock, and ImportAccess reads the open manager under that lock to copy
 * files off for upload.
 */
package com.alrivik.usbextend;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.File;

import ranking.MscManager;
import usb.mtp.MtpManager;
import usbdata.ImportedFile;
import usbutil.UsbUtils;

/**
 * Watches USB devices while the main activity lives: on attach it asks for permission, opens the
 * device (a camera or phone over MTP, a card reader or stick as mass storage) and tells the device
 * handler; on detach it closes the device. Uploads of files imported from the device copy them off
 * through {@link #getDeviceManager()}.
 */
public final class UsbService {

    /**
     * Private action for the permission answer. The PendingIntent targets this package and the
     * receiver listens for this action, so the answer returns to onReceive.
     */
    private static final String ACTION_USB_PERMISSION = "com.alrivik.usbextend.USB_PERMISSION";

    /**
     * Single instance created eagerly; its state carries across register and unregister pairs.
     */
    private static final UsbService INSTANCE = new UsbService();

    /**
     * Set in register from the application context, so the singleton holds no activity.
     */
    private Context context;
    private UsbConnectionListener deviceHandler;
    private BroadcastReceiver receiver;
    /**
     * At most one of storageManager and mtpManager is non-null, because openDevice closes the
     * current one first; currentDevice is the device they read.
     */
    private DeviceManager2 storageManager;
    private MtpManager mtpManager;
    private UsbDevice currentDevice;
    private final ImportAccess importAccess = new ImportAccess();

    private UsbService() {
    }

    public static UsbService getInstance() {
        return INSTANCE;
    }

    public synchronized void setDeviceHandler(UsbConnectionListener handler) {
        this.deviceHandler = handler;
    }

    /** Starts listening for devices and opens one that is already attached. */
    public synchronized void register(Activity activity) {
        // A register call while a receiver is set is ignored, so the receiver is never registered
        // twice; unregister clears it so a later register can run again.
        if (activity == null || receiver != null) {
            return;
        }
        context = activity.getApplicationContext();
        // When USB is unavailable no receiver is created, so receiver stays null and a later
        // register call tries again.
        if (UsbUtils.isUsbUnavailable(context)) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // For the permission action this extra is the device that was passed to
                // requestPermission.
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    requestAndOpen(device);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    onDetached(device);
                } else if (ACTION_USB_PERMISSION.equals(action)) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        openDevice(device);
                    } else {
                        UsbLog.log("UsbService permission denied");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // From Android 13 a runtime receiver must declare whether it is exported; not exported
        // keeps other apps from sending it these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Devices attached before register get no attach broadcast, so each one is checked and
        // opened here.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            requestAndOpen(device);
        }
    }

    /** Stops listening and closes the open device. */
    public synchronized void unregister() {
        if (receiver != null && context != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged so the device is still closed.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                UsbLog.log("UsbService unregister: " + e.getLocalizedMessage());
            }
        }
        receiver = null;
        closeCurrent();
    }

    /** The importer of the open device's files; the same as {@link #getDeviceManager()}. */
    public ImportAccess getMtpManager() {
        return importAccess;
    }

    /** The importer of the open device's files. */
    public ImportAccess getDeviceManager() {
        return importAccess;
    }

    private void requestAndOpen(UsbDevice device) {
        if (device == null || !isSupported(device)) {
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // With permission already granted the device opens at once; otherwise the answer arrives
        // later as ACTION_USB_PERMISSION.
        if (usbManager.hasPermission(device)) {
            openDevice(device);
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // From Android 12 a PendingIntent must declare its mutability; it is mutable so the system
        // can add the device and granted extras to the intent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    private static boolean isSupported(UsbDevice device) {
        return isMtp(device) || isMassStorage(device);
    }

    private static boolean isMtp(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            // A still-image interface class counts as MTP; a device with both classes is opened as
            // MTP, because openDevice checks isMtp first.
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMassStorage(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        return false;
    }

    /** Opens the device on the worker thread; only one device is open at a time. */
    private void openDevice(final UsbDevice device) {
        if (device == null) {
            return;
        }
        // The open runs off the caller's thread; the lock is taken inside the task, so it is
        // serialized with detach, unregister and imports.
        UsbThreadManager.runOnWorker(() -> {
            synchronized (UsbService.this) {
                // A repeated attach or permission answer for the device already open does nothing.
                if (device.equals(currentDevice)) {
                    return;
                }
                // Closing first keeps only one device open.
                closeCurrent();
                currentDevice = device;
                if (isMtp(device)) {
                    MtpManager manager = new MtpManager(context, device);
                    if (manager.openDevice2()) {
                        mtpManager = manager;
                    } else {
                        UsbLog.log("UsbService MTP open failed");
                        // Clearing currentDevice on failure lets a later attach of the same device
                        // try again.
                        currentDevice = null;
                    }
                    // The MTP path stores the manager without calling the handler; onConnected is
                    // reached only after a successful mass-storage open.
                    return;
                }
                MscManager manager = new MscManager(context, device);
                if (!manager.openDevice()) {
                    UsbLog.log("UsbService MSC open failed");
                    // The manager that failed to open is closed before it is dropped.
                    manager.closeDevice();
                    currentDevice = null;
                    return;
                }
                storageManager = manager;
                final UsbConnectionListener handler = deviceHandler;
                if (handler != null) {
                    handler.onConnected(manager);
                }
            }
        });
    }

    private synchronized void onDetached(UsbDevice device) {
        // A detach of any device other than the open one is ignored.
        if (device == null || !device.equals(currentDevice)) {
            return;
        }
        closeCurrent();
        UsbConnectionListener handler = deviceHandler;
        if (handler != null) {
            handler.onDisconnected(device);
        }
    }

    /**
     * Each scan is cancelled before its device is closed. Callers already hold the instance lock,
     * and Java's locks are reentrant, so the synchronized call nests without blocking.
     */
    private synchronized void closeCurrent() {
        if (storageManager != null) {
            storageManager.cancelScan();
            storageManager.closeDevice();
            storageManager = null;
        }
        if (mtpManager != null) {
            mtpManager.cancelScan();
            mtpManager.closeDevice();
            mtpManager = null;
        }
        currentDevice = null;
    }

    /** Copies files off the open device for an upload. */
    public final class ImportAccess {

        /** Copies the file with this scan key off the device; null when no device holds it. */
        public ImportFile prepareImportFile(String key) {
            ImportedFile file;
            // The manager is chosen and used under the lock, so a detach cannot close it in the
            // middle of a copy; the ImportFile is built after the lock is released.
            synchronized (UsbService.this) {
                if (storageManager != null) {
                    file = storageManager.getExpandFileInfo(key);
                } else if (mtpManager != null) {
                    file = mtpManager.importFile(key);
                } else {
                    file = null;
                }
            }
            if (file == null) {
                return null;
            }
            // The folder is the key's parent as a path: "/DCIM/a.jpg" gives "/DCIM", while "a.jpg"
            // and a null key have no parent and give "/".
            String parent = key == null ? null : new File(key).getParent();
            return new ImportFile(file.getPath(), file.getMake(), file.getModel(),
                    parent == null ? "/" : parent, file.getModifiedTime(), file.getDate());
        }

        /** The same as {@link #prepareImportFile(String)}. */
        public ImportFile getImportFile(String key) {
            return prepareImportFile(key);
        }
    }

    /** A file copied off the device into the cache, with where and when it was made. */
    public static final class ImportFile {
        private final String filePath;
        private final String deviceMake;
        private final String deviceModel;
        private final String dirPath;
        private final Long updateTime;
        private final String shotTime;

        public ImportFile(String filePath, String deviceMake, String deviceModel, String dirPath,
                          long updateTime, String shotTime) {
            this.filePath = filePath;
            this.deviceMake = deviceMake;
            this.deviceModel = deviceModel;
            this.dirPath = dirPath;
            // The long is boxed here, so getUpdateTime never returns null for an instance built by
            // this constructor.
            this.updateTime = updateTime;
            this.shotTime = shotTime;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getDeviceMake() {
            return deviceMake;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        /** The folder on the device the file came from. */
        public String getDirPath() {
            return dirPath;
        }

        public String getLocalDirPath() {
            return dirPath;
        }

        /** When the file was last changed on the device, in ms. */
        public Long getUpdateTime() {
            return updateTime;
        }

        public Long getUpdatedAt() {
            return updateTime;
        }

        /** When the photo or video was taken, as the device gives it. */
        public String getShotTime() {
            return shotTime;
        }

        public String getShotAt() {
            return shotTime;
        }
    }
}

/*
 * Walks every storage of an MTP device in the background and reports each transferable file of a
 * known type as a ScannedFile. Each storage is walked depth first with an explicit stack of folder
 * handles, starting from the handle -1. Folders are pushed onto the stack; other objects are
 * filtered, and each one kept gets a path built by climbing its parent chain. The task's state is
 * checked between objects, so a cancel stops the walk.
 */
package usb.mtp;

import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.text.TextUtils;

import app.storage.FileMediaUtils;

import com.alrivik.usbextend.AbsScanTask;
import com.alrivik.usbextend.ScanListener;
import com.alrivik.usbextend.UsbLogger;
import com.alrivik.usbextend.model.DeviceProtocol;
import com.alrivik.usbextend.model.FileType;

import usbdata.ScannedFile;
import usbdata.UsbDeviceInfo;

import java.util.Arrays;
import java.util.Stack;
import java.util.UUID;

/**
 * MTP协议扫面
 */
public class MtpScanTask extends AbsScanTask {

    private final MtpDevice mtpDevice;

    public MtpScanTask(MtpDevice mtpDevice, UsbDeviceInfo deviceInfo, ScanListener resultListener) {
        super(deviceInfo, resultListener);
        this.mtpDevice = mtpDevice;
    }

    @Override
    protected void doScan() {
        try {
            // With no open device the scan ends at once and reports no file.
            if (mtpDevice == null) {
                return;
            }
            int[] storageIds = mtpDevice.getStorageIds();
            for (int storageId : storageIds) {
                Stack<Integer> stack = new Stack<>();
                stack.add(-1);
                while (!stack.isEmpty()) {
                    int id = stack.pop();
                    int[] ids = mtpDevice.getObjectHandles(storageId, 0, id);
                    // A null listing ends the walk of this storage and drops any folders still on
                    // the stack; the next storage is still scanned.
                    if (ids == null) {
                        break;
                    }
                    // Sorts the handles in ascending order within a folder. Because the stack is
                    // last in, first out, subfolders are then visited in descending order: if
                    // folders 3 and 9 are pushed, 9 is scanned first.
                    Arrays.sort(ids);
                    for (int fileId : ids) {
                        MtpObjectInfo mtpObjectInfo = mtpDevice.getObjectInfo(fileId);
                        // Both cases break only this folder's loop. After a cancel, each folder
                        // popped next still lists its handles and stops at its first object.
                        if (state == State.cancelled || mtpObjectInfo == null) {
                            break;
                        }
                        if (mtpObjectInfo.getFormat() == MtpConstants.FORMAT_ASSOCIATION) {
                            stack.add(fileId);
                        } else if (mtpObjectInfo.getProtectionStatus() != MtpConstants.PROTECTION_STATUS_NON_TRANSFERABLE_DATA){
                            FileType fileType = FileMediaUtils.getFileTypeByExtension(mtpObjectInfo.getName());
                            if (fileType != FileType.UNKNOWN) {
                                StringBuilder direction = new StringBuilder();
                                int parent = mtpObjectInfo.getParent();
                                StringBuilder fullPath = new StringBuilder();
                                // 沿父节点向上拼接目录路径
                                while (parent != 0) {
                                    MtpObjectInfo parentInfo = mtpDevice.getObjectInfo(parent);
                                    if (parentInfo != null) {
                                        if (fullPath.length() > 0) {
                                            fullPath.insert(0, "/");
                                        }
                                        fullPath.insert(0, parentInfo.getName());
                                    } else {
                                        fullPath = null;
                                        break;
                                    }
                                    parent = parentInfo.getParent();
                                }
                                if (fullPath != null) {
                                    direction.append(fullPath);
                                }
                                // Files directly in a storage root, or under a folder whose
                                // info cannot be read, have an empty path and are never reported.
                                if (TextUtils.isEmpty(direction)) {
                                    continue;
                                }
                                direction.insert(0, "/");
                                // Drops the milliseconds, so 12345 becomes 12000.
                                long modify = mtpObjectInfo.getDateModified() / 1000 * 1000;
                                if (state == State.cancelled) {
                                    return;
                                }
                                // A random id is made for each report, so the same file gets a new
                                // id on every scan; the handle is kept as a string for MtpManager
                                // to parse back.
                                publishProgress(new ScannedFile(
                                        UUID.randomUUID().toString(),
                                        mtpObjectInfo.getName(),
                                        direction.toString(),
                                        mtpObjectInfo.getCompressedSize(),
                                        fileType,
                                        modify,
                                        deviceInfo.getDeviceId(),
                                        DeviceProtocol.MTP,
                                        String.valueOf(mtpObjectInfo.getObjectHandle())
                                ));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole scan after it is logged; files already published stay
            // reported.
            UsbLogger.log("scanTaskInBackground(MTP):" + e.getLocalizedMessage());
        }
    }
}

/*
 * Turns a list of USB file entries into cloud-drive upload records and submits them to the
 * uploader under one session. Device details, album token, directory name, the target list and the
 * uploader are captured at construction. invoke receives the entries and builds one record per
 * entry, carrying that context as JSON meta info. It appends each record to the captured list,
 * then hands the whole list to addRecords.
 */
package fileupload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;

import java.util.List;
import java.util.UUID;

import function.ValueFunction;
import org.json.JSONException;
import org.json.JSONObject;
import usbmodel.FileEntry;

public final class DeviceRecordBuilder implements ValueFunction {
    public final String deviceMi;
    public final String deviceBrand;
    public final String albumToken;
    public final String dirName;
    /**
     * Records are appended here, and the whole list is passed to addRecords, including anything it
     * already held.
     */
    public final List records;
    public final FileUploader uploader;
    public final String sessionId;

    public DeviceRecordBuilder(String deviceMi, String deviceBrand, String albumToken, String dirName, List records, FileUploader uploader, String sessionId) {
        this.deviceMi = deviceMi;
        this.deviceBrand = deviceBrand;
        this.albumToken = albumToken;
        this.dirName = dirName;
        this.records = records;
        this.uploader = uploader;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object receiver) {
        String deviceMi = this.deviceMi;
        String deviceBrand = this.deviceBrand;
        String albumToken = this.albumToken;
        String dirName = this.dirName;
        List list = this.records;
        FileUploader uploader = this.uploader;
        String sessionId = this.sessionId;
        List<FileEntry> existFiles = (List<FileEntry>) receiver;
        // A null receiver means no entries, so nothing is added or submitted; the result is null
        // on every path.
        if (existFiles == null) {
            return null;
        }
        for (FileEntry info : existFiles) {
            // A JSONException drops only this entry, and the loop continues with the next one.
            try {
                FileUploadRecord importRecord = new FileUploadRecord();
                // Each record gets a fresh random id, so importing the same file twice yields two
                // distinct records.
                importRecord.setRecordId(UUID.randomUUID().toString());
                importRecord.setFilePath(info.getPath());
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("ext_device_import", true);
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("ext_device_mi", deviceMi);
                jSONObject2.put("ext_device_br", deviceBrand);
                jSONObject.put("ext_device_extra", jSONObject2);
                // UploadSuccessTask reads ext_file_id back and sends it to the page as file_id.
                jSONObject.put("ext_file_id", info.getFileId());
                jSONObject.put("album_token", albumToken);
                jSONObject.put("dir_name", dirName);
                jSONObject.put("same_path_reuse", true);
                // The success, fail and reset tasks read ext_device_protocol later to decide
                // whether to clean up cached or local copies of the file.
                jSONObject.put("ext_device_protocol", info.getProtocol().name());
                jSONObject.put("session_type", "usb_upload");
                importRecord.setMetaInfo(jSONObject);
                importRecord.setUploadMode(CloudDriveUploadModeConst.UPLOAD_MODE_EXTEND_DEVICE.getKey());
                list.add(importRecord);
            } catch (JSONException e) {
            }
        }
        try {
            // A RemoteException from the submit is ignored; the records stay in the list either
            // way.
            uploader.addRecords(sessionId, list);
            return null;
        } catch (RemoteException imported) {
            return null;
        }
    }
}

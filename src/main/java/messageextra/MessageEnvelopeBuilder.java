package messageextra;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.DeviceInfo;
import com.elmeza.group.model.FileData;

/**
 * Builds the "extra" JSON a transfer message carries: the sending device under "device_info"
 * and, for a single-file message, the file under "file" (see parser.SingleFileParser); each is
 * left out when none was set.
 */
public class MessageEnvelopeBuilder {

    private DeviceInfo deviceInfo;
    private FileData fileData;

    public MessageEnvelopeBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public MessageEnvelopeBuilder setFileData(FileData fileData) {
        this.fileData = fileData;
        return this;
    }

    public JSONObject build() {
        JSONObject extra = new JSONObject();
        if (deviceInfo != null) {
            extra.put("device_info", JSON.toJSON(deviceInfo));
        }
        if (fileData != null) {
            extra.put("file", fileData.toJson());
        }
        return extra;
    }
}

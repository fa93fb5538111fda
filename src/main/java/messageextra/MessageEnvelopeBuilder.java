package messageextra;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.DeviceInfo;

/**
 * Builds the "extra" JSON a transfer message carries: the sending device under "device_info"
 * (left out when none was set).
 */
public class MessageEnvelopeBuilder {

    private DeviceInfo deviceInfo;

    public MessageEnvelopeBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public JSONObject build() {
        JSONObject extra = new JSONObject();
        if (deviceInfo != null) {
            extra.put("device_info", JSON.toJSON(deviceInfo));
        }
        return extra;
    }
}

package devicereport;

import java.util.HashMap;

/**
 * Stand-in for the device report listener of the push service's SDK (no registry serves it).
 * The SDK hands it the device information it reports, with a tag of the report.
 */
public interface DeviceInfoListener {
    void onDeviceInfo(HashMap<String, String> info, String tag);
}

/*
 * Maps device codes 1 to 3 to Android, PC and iPhone. For any other code, getDeviceName returns
 * the text "null", while getDeviceLabel returns a fixed label for 0 and "" otherwise.
 */
package useragent.device;

public class DeviceTypeNames {
    public static String getDeviceName(int i) {
        if (i == 0) {
            return "null";
        }
        if (i == 1) {
            return "Android";
        }
        if (i == 2) {
            return "PC";
        }
        if (i != 3) {
            return "null";
        }
        return "iPhone";
    }

    public static String getDeviceLabel(int i) {
        return i != 0 ? i != 1 ? i != 2 ? i != 3 ? "" : "iPhone" : "PC" : "Android" : "\u65e0";
    }
}

package m02;

import java.util.Locale;

/** The tag that tells which region the device is set up for. */
public final class DeviceTagHelper {

    private DeviceTagHelper() {
    }

    /** The country code of the device's locale, such as "CN"; "" when the locale has none. */
    public static String getDeviceTag() {
        return Locale.getDefault().getCountry();
    }
}
